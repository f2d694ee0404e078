/*
 * Forwards the dialog and the pressed button's id to the fragment's static
 * onCloseWarningCancelled, so no fragment instance is needed.
 */
package com.miui.earthquakewarning.ui;

import android.content.DialogInterface;

/**
 * Holds no state; every click goes straight to the close-cancelled handler.
 */
public final class CloseWarningCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EarthquakeWarningMainFragment.onCloseWarningCancelled(dialog, which);
    }
}
