/*
 * Forwards a dialog's dismiss event to a static hook on AddAntiSpamActivity, passing along the
 * activity it was built with and the dismissed dialog.
 */
package com.miui.antispam.ui.activity;

import android.content.DialogInterface;

public final class AddAntiSpamDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Set once in the constructor; it is the first argument of every forwarded dismiss call.
     */
    public final AddAntiSpamActivity activity;

    public AddAntiSpamDismissListener(AddAntiSpamActivity addAntiSpamActivity) {
        this.activity = addAntiSpamActivity;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        AddAntiSpamActivity.callOnDismiss(this.activity, dialogInterface);
    }
}
