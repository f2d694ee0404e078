/*
 * Keeps the adapter, the IMS-package flag and the row model captured when a permission row is
 * bound, and on a tap forwards all three, with the view, to CapsuleAdapter.onItemClicked.
 */
package com.miui.permcenter.capsule;

import android.view.View;

public final class CapsuleClickListener implements View.OnClickListener {
    public final CapsuleAdapter adapter;
    public final boolean systemPackage;
    public final CapsuleAdapter.ItemModel itemModel;

    public CapsuleClickListener(CapsuleAdapter capsuleAdapter, boolean systemPackage, CapsuleAdapter.ItemModel itemModel) {
        this.adapter = capsuleAdapter;
        this.systemPackage = systemPackage;
        this.itemModel = itemModel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CapsuleAdapter.onItemClicked(this.adapter, this.systemPackage, this.itemModel, view);
    }
}
