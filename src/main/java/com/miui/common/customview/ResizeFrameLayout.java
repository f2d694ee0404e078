/*
 * A FrameLayout that can fix its height to its width times a ratio read from XML. With no ratio,
 * or one at or below zero, it measures like a normal FrameLayout.
 */
package com.miui.common.customview;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ResizeFrameLayout extends FrameLayout {
    private float ratio;

    public ResizeFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ResizeFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ElectricMaskStyleable.ResizeFrameLayout);
        // Reads the float at index 0 of the styleable; the -1 default leaves the normal measuring
        // in place.
        this.ratio = typedArray.getFloat(0, -1.0f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float ratio = this.ratio;
        if (ratio <= 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (ratio > 0.0f) {
            // Width comes from the width spec, and the height is forced to EXACTLY width × ratio.
            // A width of 1080 with ratio 0.5 gives a height of exactly 540, whatever the parent's
            // height spec.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec) * this.ratio), View.MeasureSpec.EXACTLY));
        }
    }
}
