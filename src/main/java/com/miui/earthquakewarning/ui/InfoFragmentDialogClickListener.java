/*
 * Dialog click listener with no state that forwards each click's dialog and button index to the
 * static handleDialogClick.
 */
package com.miui.earthquakewarning.ui;

import android.content.DialogInterface;

public final class InfoFragmentDialogClickListener implements DialogInterface.OnClickListener{
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EarthquakeWarningInfoActivity.Companion.EarthquakeWarningInfoFragment.handleDialogClick(dialog, which);
    }
}
