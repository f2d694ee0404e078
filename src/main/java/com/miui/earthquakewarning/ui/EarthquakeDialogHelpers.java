/*
 * Non-instantiable holder, closed by its private constructor; the info fragment's handleDismiss
 * passes a dialog to a DismissHandler.
 */
package com.miui.earthquakewarning.ui;

import android.content.DialogInterface;

/** Callbacks that the earthquake-warning dialogs hand their events to. */
public final class EarthquakeDialogHelpers {

    public interface DismissHandler {
        void onDismiss(DialogInterface dialog);
    }

    private EarthquakeDialogHelpers() {
    }
}
