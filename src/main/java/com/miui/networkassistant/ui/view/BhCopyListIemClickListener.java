/*
 * Relays every click to the owning BhCopyListIem's onItemClick, passing the clicked view through
 * unchanged.
 */
package com.miui.networkassistant.ui.view;

import android.view.View;

public final class BhCopyListIemClickListener implements View.OnClickListener {
    public final BhCopyListIem owner;

    public BhCopyListIemClickListener(BhCopyListIem owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onItemClick(view);
    }
}
