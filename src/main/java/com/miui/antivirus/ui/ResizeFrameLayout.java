package com.miui.antivirus.ui;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

public class ResizeFrameLayout extends FrameLayout {
    private float aspectRatio;

    public ResizeFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ResizeFrameLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, ElectricMaskStyleable.ResizeFrameLayout);
        // -1 marks the attribute as absent, giving plain FrameLayout measuring.
        this.aspectRatio = obtainStyledAttributes.getFloat(0, -1.0f);
        obtainStyledAttributes.recycle();
    }

    @Override
    protected void onMeasure(int i, int i2) {
        if (this.aspectRatio <= 0.0f) {
            super.onMeasure(i, i2);
        } else if (this.aspectRatio > 0.0f) {
            // Height is forced to width × ratio; 1073741824 is MeasureSpec.EXACTLY. Example: width
            // 1080 with ratio 0.5 gives height 540.
            super.onMeasure(i, MeasureSpec.makeMeasureSpec((int) (((float) getDefaultSize(getSuggestedMinimumWidth(), i)) * this.aspectRatio), 1073741824));
        }
    }
}
