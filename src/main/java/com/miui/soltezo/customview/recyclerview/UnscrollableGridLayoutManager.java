/*
 * A GridLayoutManager that lays items out in the given number of spans but always reports that it
 * cannot scroll vertically.
 */
package com.miui.soltezo.customview.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class UnscrollableGridLayoutManager extends GridLayoutManager {
    public UnscrollableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
