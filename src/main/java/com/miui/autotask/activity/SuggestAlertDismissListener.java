/*
 * Reports a dialog's dismissal to the SuggestAlertDialogActivity bound at construction by calling
 * its onDialogDismissed with the dismissed DialogInterface, whatever caused the dismissal.
 */
package com.miui.autotask.activity;

import android.content.DialogInterface;

public final class SuggestAlertDismissListener implements DialogInterface.OnDismissListener {
    public final SuggestAlertDialogActivity activity;

    public SuggestAlertDismissListener(SuggestAlertDialogActivity suggestAlertDialogActivity) {
        this.activity = suggestAlertDialogActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.onDialogDismissed(dialogInterface);
    }
}
