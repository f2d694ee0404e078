/*
 * Clips the canvas to a rounded rectangle before the frame's own onDraw and, when a positive
 * aspect ratio attribute is set, makes its height the measured width times that ratio. The corner
 * radius and the ratio are read once, at construction, from two styled attributes. onDraw rebuilds
 * the clip path from the current size on every pass. onMeasure keeps ordinary FrameLayout
 * measuring when the ratio is zero or negative.
 */
package com.miui.optimizemanage.view;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OMRoundResizeFrameLayout extends FrameLayout {

    private float[] cornerRadii;
    private Path clipPath = new Path();
    private RectF bounds = new RectF();
    private float aspectRatio;

    public OMRoundResizeFrameLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public OMRoundResizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context ctx, AttributeSet attrs, int defStyleAttr) {

        TypedArray typedArray = ctx.obtainStyledAttributes(attrs,
                ElectricMaskStyleable.OMRoundResizeFrameLayout);
        float radius = typedArray.getDimension(1, 0f);
        // All eight entries hold the one radius because addRoundRect takes an x/y pair per corner;
        // a missing attribute gives 0, a square clip.
        cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        // The default of -1 means that without the attribute onMeasure keeps normal measuring.
        aspectRatio = typedArray.getFloat(0, -1);
        typedArray.recycle();

        // A FrameLayout skips onDraw by default, so without this call the clip would never be
        // applied.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are rebuilt from the current size on each pass, so the clip follows any
        // resize.
        bounds.set(0f,0f,getWidth(),getHeight());

        clipPath.reset();
        clipPath.addRoundRect(bounds,cornerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (aspectRatio > 0) {
            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            // For example, width 300 with ratio 0.5 gives height 150; the int cast truncates any
            // fraction. The height is passed on as an EXACTLY spec.
            int height = (int) (width * aspectRatio);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
