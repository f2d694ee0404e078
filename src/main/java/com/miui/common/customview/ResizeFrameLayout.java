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

    public ResizeFrameLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, ElectricMaskStyleable.ResizeFrameLayout);
        // Missing attribute gives -1, meaning plain measuring.
        this.ratio = obtainStyledAttributes.getFloat(0, -1.0f);
        obtainStyledAttributes.recycle();
    }

    /**
     * For a positive ratio, height is forced to width × ratio as EXACTLY. Example: 1000 px at 0.5
     * gives 500 px.
     */
    @Override
    protected void onMeasure(int i, int i2) {
        float f = this.ratio;
        if (f <= 0.0f) {
            super.onMeasure(i, i2);
        } else if (f > 0.0f) {
            super.onMeasure(i, View.MeasureSpec.makeMeasureSpec((int) (View.getDefaultSize(getSuggestedMinimumWidth(), i) * this.ratio), 1073741824));
        }
    }
}
