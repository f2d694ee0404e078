/*
 * Dialog dismiss listener that keeps one DismissHandler. Each time the dialog is dismissed, it
 * passes that handler and the dialog to the fragment class's static handleDismiss.
 */
package com.miui.earthquakewarning.ui;

import android.content.DialogInterface;

public final class InfoFragmentDismissListener implements DialogInterface.OnDismissListener {
    public final EarthquakeDialogHelpers.DismissHandler dismissHandler;

    public InfoFragmentDismissListener(EarthquakeDialogHelpers.DismissHandler dismissHandler) {
        this.dismissHandler = dismissHandler;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        EarthquakeWarningInfoActivity.Companion.EarthquakeWarningInfoFragment.handleDismiss(dismissHandler, dialog);
    }

}
