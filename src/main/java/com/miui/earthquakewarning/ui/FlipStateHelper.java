/*
 * Dialog click listener that forwards the dialog and its reported which value to the main
 * fragment's onCloseWarningConfirmed. It does not check here which button was pressed.
 */
package com.miui.earthquakewarning.ui;

import android.content.DialogInterface;

public final class FlipStateHelper implements DialogInterface.OnClickListener {
    public final EarthquakeWarningMainFragment fragment;

    public FlipStateHelper(EarthquakeWarningMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.onCloseWarningConfirmed(dialog, which);
    }
}
