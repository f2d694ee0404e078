/*
 * Frame layout that, when its styled aspect-ratio attribute is positive, forces its height to its
 * measured width times that ratio. Otherwise it measures like a plain FrameLayout.
 */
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

    public ResizeFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ElectricMaskStyleable.ResizeFrameLayout);
        // Reads index 0 of the styleable. A missing attribute yields -1, which disables resizing.
        this.aspectRatio = typedArray.getFloat(0, -1.0f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.aspectRatio <= 0.0f) {
            // A zero or negative ratio keeps FrameLayout's own measurement unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (this.aspectRatio > 0.0f) {
            // Height is forced to width × ratio as MeasureSpec.EXACTLY. Example: width
            // 1080 with ratio 0.5 gives height 540.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (((float) getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec)) * this.aspectRatio), MeasureSpec.EXACTLY));
        }
    }
}
