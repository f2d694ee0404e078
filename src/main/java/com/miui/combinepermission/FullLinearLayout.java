/*
 * Lets a vertical measure with an AT_MOST limit be forced to exactly that limit, so the layout
 * fills all the height its parent offers; the switch is off until setExactlyMode is called and
 * takes effect from the next measure pass.
 */
package com.miui.combinepermission;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class FullLinearLayout extends LinearLayout {
    private boolean exactlyMode = false;

    public FullLinearLayout(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In exactly mode an AT_MOST height is turned into an EXACTLY height of the same size
        if (exactlyMode && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setExactlyMode(boolean exactlyMode) {
        this.exactlyMode = exactlyMode;
    }
}
