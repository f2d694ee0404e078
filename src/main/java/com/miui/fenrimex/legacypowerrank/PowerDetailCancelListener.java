/*
 * Forwards a dialog cancel to the static onDialogCancel handler of PowerDetailFragment, passing
 * the fragment captured at construction together with the dialog that was cancelled.
 */
package com.miui.fenrimex.legacypowerrank;

import android.content.DialogInterface;

public final class PowerDetailCancelListener implements DialogInterface.OnCancelListener {

    public final PowerDetailActivity.PowerDetailFragment fragment;

    public PowerDetailCancelListener(PowerDetailActivity.PowerDetailFragment powerDetailFragment) {
        this.fragment = powerDetailFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        PowerDetailActivity.PowerDetailFragment.onDialogCancel(this.fragment, dialogInterface);
    }
}
