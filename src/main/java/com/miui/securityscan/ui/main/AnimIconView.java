/*
 * Fills the whole view with one color as a rectangle whose corners are set by cornerRadii;
 * setColor swaps the color and redraws.
 */
package com.miui.securityscan.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.miui.securitycenter.R;

public class AnimIconView extends View {
    /**
     * Eight values, an x and y radius for each corner starting top-left; all zero gives square
     * corners.
     */
    private float[] cornerRadii = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
    private RectF bounds;
    private Paint paint;
    private int color;

    public AnimIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AnimIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starting color from the app resource until setColor replaces it.
        this.color = this.getResources().getColor(R.color.anim_icon_view);
        this.paint = new Paint();
        this.paint.setStrokeWidth(1.0F);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setColor(this.color);
        Path path = new Path();
        float width = (float)this.getWidth();
        float height = (float)this.getHeight();
        // Rebuilt from the current size on each draw, so the shape follows resizes without a
        // size-change callback.
        this.bounds = new RectF(0.0F, 0.0F, width, height);
        path.addRoundRect(this.bounds, this.cornerRadii, Path.Direction.CW);
        canvas.drawPath(path, this.paint);
    }

    public void setColor(int color) {
        // Skips the layout request and the redraw when the color is unchanged.
        if (this.color != color) {
            this.color = color;
            this.requestLayout();
            this.invalidate();
        }

    }
}
