/*
 * Draws a dashed line diagonally from the view's top-left corner to its bottom-right corner, with
 * 3 px dashes and 3 px gaps, in a color from resources.
 */
package com.miui.securityscan.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import com.miui.securitycenter.R;

public class FlowRankLineView extends View {
    private Paint dashPaint;
    private Rect bounds;

    public FlowRankLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        dashPaint = new Paint();
        dashPaint.setColor(getResources().getColor(R.color.flow_rank_line_view_dash_paint_color));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        // Stroke width stays at the Paint default of 0, which draws a one-pixel hairline.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{3, 3}, 0));
        bounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, 0, getWidth(), getHeight(), dashPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }
}
