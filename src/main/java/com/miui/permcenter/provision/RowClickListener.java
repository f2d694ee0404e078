/*
 * Makes a tap on a card row flip that row's switch and store the result as the item's status. It
 * does this by forwarding the holder and item it was built with to CtaCardAdapter.onRowClicked.
 */
package com.miui.permcenter.provision;

import android.view.View;

public final class RowClickListener implements View.OnClickListener {
    public final PermissionViewHolder holder;
    public final CtaPackageInfo info;

    public RowClickListener(PermissionViewHolder permissionViewHolder, CtaPackageInfo ctaPackageInfo) {
        this.holder = permissionViewHolder;
        this.info = ctaPackageInfo;
    }

    @Override
    public final void onClick(View view) {
        CtaCardAdapter.onRowClicked(this.holder, this.info, view);
    }
}
