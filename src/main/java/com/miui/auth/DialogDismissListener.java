/*
 * Relays dialog dismissal back to the controller that built this listener: onDismiss hands the
 * stored PasswordAndFingerController2 and the dismissed dialog to a static method on that class.
 */
package com.miui.auth;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final PasswordAndFingerController2 owner;

    public DialogDismissListener(PasswordAndFingerController2 passwordAndFingerController2) {
        this.owner = passwordAndFingerController2;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        PasswordAndFingerController2.callOnDialogDismiss(this.owner, dialogInterface);
    }
}
