/*
 * Forwards each dialog button click, with its dialog and button index, to
 * EarthquakeWarningInfoFragment.handleDialogClick.
 */
package com.miui.earthquakewarning.ui;

import android.content.DialogInterface;

public final class RevokeDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        EarthquakeWarningInfoActivity.Companion.EarthquakeWarningInfoFragment.handleDialogClick(dialogInterface, i);
    }
}
