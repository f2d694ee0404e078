/*
 * Blends a start and an end ARGB color by a fraction with ArgbEvaluator. The current color is
 * computed only inside setFraction, so both ends must be set before it is called. Changing either
 * end afterwards leaves the current color unchanged until the next setFraction.
 */
package com.miui.dock.sidebar;

import android.animation.ArgbEvaluator;

import androidx.annotation.ColorInt;

public class SidebarColorParams {
    private float fraction;
    /**
     * One evaluator per instance, package-visible.
     */
    ArgbEvaluator mColorDataEvaluator = new ArgbEvaluator();
    @ColorInt
    private int mCurrentColor;
    @ColorInt
    private int mEndColor;
    @ColorInt
    private int mStartColor;

    public int getCurrentColor() {
        return this.mCurrentColor;
    }

    public int getEndColor() {
        return this.mEndColor;
    }

    public float getFraction() {
        return this.fraction;
    }

    public int getStartColor() {
        return this.mStartColor;
    }

    public void setEndColor(int i) {
        this.mEndColor = i;
    }

    public void setFraction(float f) {
        // Values outside 0..1, such as 1.2, are ignored, keeping the previous fraction and color.
        if (f < 0.0f || f > 1.0f) {
            return;
        }
        // A fraction of 0 gives the start color and 1 gives the end color.
        this.mCurrentColor = ((Integer) this.mColorDataEvaluator.evaluate(f, Integer.valueOf(this.mStartColor), Integer.valueOf(this.mEndColor))).intValue();
        this.fraction = f;
    }

    public void setStartColor(int i) {
        this.mStartColor = i;
    }
}
