/*
 * A RecyclerView that switches nested scrolling off in its constructor, so it does not take part
 * in the nested scrolling of a parent.
 */
package com.miui.networkassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView of the network assistant's card grids. The grid sits inside a scrolling page, so
 * it does not scroll by itself.
 */
public class RecyclerViewCompat extends RecyclerView {
    public RecyclerViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, so the setting already applies before the first layout.
        setNestedScrollingEnabled(false);
    }
}
