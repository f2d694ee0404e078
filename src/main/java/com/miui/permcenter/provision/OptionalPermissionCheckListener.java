/*
 * Forwards a card switch's checked changes to CtaCardAdapter.toggleOptionalPermission, which
 * stores the new state as the bound CtaPackageInfo's status.
 */
package com.miui.permcenter.provision;

import android.widget.CompoundButton;

public final class OptionalPermissionCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final CtaPackageInfo info;

    public OptionalPermissionCheckListener(CtaPackageInfo info) {
        this.info = info;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        CtaCardAdapter.toggleOptionalPermission(this.info, compoundButton, z);
    }
}
