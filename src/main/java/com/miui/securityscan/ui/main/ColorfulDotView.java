/*
 * Draws a filled, anti-aliased circle in the paint color, centered and as large as the view's
 * shorter side allows, and redraws whenever the color is set or the view is measured.
 */
package com.miui.securityscan.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorfulDotView extends View {
    public ColorfulDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private Paint paint;

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = this.getWidth();
        int h = this.getHeight();
        // Skips drawing when either side is 0; the radius is half the shorter side, so 40 by 30
        // gives radius 15.
        if (w * h > 0) {
            int radius = w < h ? (w / 2) : (h / 2);
            int centerX = w / 2;
            int centerY = h / 2;
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        invalidate();
    }

    public void setColor(int color) {
        this.paint.setColor(color);
        invalidate();
    }
}
