/*
 * Forwards a negative-button click to the static onNegativeClick handler of PowerDetailFragment,
 * passing the captured fragment, the dialog and the button id received.
 */
package com.miui.fenrimex.legacypowerrank;

import android.content.DialogInterface;

public final class PowerDetailNegativeListener implements DialogInterface.OnClickListener {

    public final PowerDetailActivity.PowerDetailFragment fragment;

    public PowerDetailNegativeListener(PowerDetailActivity.PowerDetailFragment powerDetailFragment) {
        this.fragment = powerDetailFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PowerDetailActivity.PowerDetailFragment.onNegativeClick(this.fragment, dialogInterface, which);
    }
}
