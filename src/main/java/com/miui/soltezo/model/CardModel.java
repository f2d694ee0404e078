/*
 * Base for list cards whose view type is a layout resource id. A static map turns the two known
 * layouts into adapter indexes 0 and 1, and each subclass supplies its own view holder.
 */
package com.miui.soltezo.model;

import android.util.SparseIntArray;
import android.view.View;

import app.appswitch.ViewActionHandler;
import com.miui.securitycenter.R;

public abstract class CardModel {
    // Maps each layout view type to its adapter index.
    private static final SparseIntArray indexMap = new SparseIntArray();
    protected transient int viewType;
    private boolean expanded;

    static {
        indexMap.put(R.layout.resolution_item_layout, 0);
        indexMap.put(R.layout.resolution_item_text_layout, 1);
    }

    public CardModel(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns 2, the number of layouts put into the map.
     */
    public static int getTypeCount() {
        return indexMap.size();
    }

    public abstract ViewActionHandler createViewHolder(View view);

    public int getViewType() {
        return this.viewType;
    }

    public int getIndex() {
        // A layout missing from the map falls back to SparseIntArray's default of 0, which is the
        // same index as resolution_item_layout.
        return indexMap.get(this.viewType);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
