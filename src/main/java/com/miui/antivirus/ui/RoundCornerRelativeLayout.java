/*
 * Relative layout that clips its own drawing to a rounded rectangle covering its bounds. A single
 * corner radius, read from one styled attribute, is used for all four corners.
 */
package com.miui.antivirus.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import com.miui.securitycenter.R;

public class RoundCornerRelativeLayout extends RelativeLayout {
    private static final int[] CORNER_ATTRS = new int[]{R.attr.round_corner_relative_layout_corner_attrs_1};
    private Path clipPath = new Path();
    private float[] cornerRadii;
    private RectF bounds = new RectF();

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCorners(context, attrs, defStyle);
    }

    private void initCorners(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array=context.obtainStyledAttributes(attrs,CORNER_ATTRS,defStyleAttr,0);
        // Missing attribute gives radius 0, so the clip is then a plain rectangle.
        float dimension= array.getDimension(0,0.0f);
        array.recycle();

        // Eight values because Path.addRoundRect takes an x and a y radius for each corner; equal
        // values give circular corners.
        cornerRadii= new float[]{dimension,dimension,dimension,dimension,dimension,dimension,dimension,dimension};

        // ViewGroups skip onDraw by default, so this enables it and lets the clip run.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so the path tracks the current size; the clip is set before
        // super.onDraw draws.
        bounds.set(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
