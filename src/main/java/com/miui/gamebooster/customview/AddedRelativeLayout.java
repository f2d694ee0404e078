/*
 * RelativeLayout that carries one boolean flag, which callers set and read through setAdded and
 * isAdded; the layout's own code never reads it.
 */
package com.miui.gamebooster.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AddedRelativeLayout extends RelativeLayout {
    private boolean added;

    public boolean isAdded() {
        return this.added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public AddedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
