/*
 * Forwards a positive-button click to the static onPositiveClick handler of PowerDetailFragment,
 * passing the captured fragment, the dialog and the button id received.
 */
package com.miui.fenrimex.legacypowerrank;

import android.content.DialogInterface;

public final class PowerDetailPositiveListener implements DialogInterface.OnClickListener {

    public final PowerDetailActivity.PowerDetailFragment fragment;

    public PowerDetailPositiveListener(PowerDetailActivity.PowerDetailFragment powerDetailFragment) {
        this.fragment = powerDetailFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PowerDetailActivity.PowerDetailFragment.onPositiveClick(this.fragment, dialogInterface, which);
    }
}
