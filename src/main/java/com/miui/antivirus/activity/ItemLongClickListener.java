package com.miui.antivirus.activity;

import android.view.View;

/**
 * The result of the item's mapper tells Android whether the long click was consumed.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final AppItemFactory item;

    public ItemLongClickListener(AppItemFactory item) {
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        return (Boolean) ((AppItemFactory.AppItemFactoryProvider) this.item).getMapper().invoke(this.item, view);
    }
}
