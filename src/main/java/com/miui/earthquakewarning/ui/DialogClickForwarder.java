/*
 * Sends each click on a dialog button to the main fragment's static dismiss handler, passing the
 * dialog and the button index unchanged.
 */
package com.miui.earthquakewarning.ui;

import android.content.DialogInterface;

public final class DialogClickForwarder implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        EarthquakeWarningMainFragment.onAlertDismissClick(dialogInterface, i);
    }
}
