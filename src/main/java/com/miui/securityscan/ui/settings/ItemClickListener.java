/*
 * Forwards a click anywhere on a white-list row to WhiteListActivity.toggleChecked, which flips
 * that row's checkbox so the checkbox's own listener updates the selection.
 */
package com.miui.securityscan.ui.settings;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final WhiteListActivity.ItemViewHolder holder;

    public ItemClickListener(WhiteListActivity.ItemViewHolder itemViewHolder) {
        this.holder = itemViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WhiteListActivity.toggleChecked(this.holder, view);
    }
}
