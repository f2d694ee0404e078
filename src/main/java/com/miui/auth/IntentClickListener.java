/*
 * Binds a dialog button to a controller and an Intent fixed when the listener is built; on click,
 * the controller, that intent, the dialog and the button index all go to one static method of
 * PasswordAndFingerController2.
 */
package com.miui.auth;

import android.content.DialogInterface;
import android.content.Intent;

public final class IntentClickListener implements DialogInterface.OnClickListener {
    public final PasswordAndFingerController2 owner;
    public final Intent intent;

    public IntentClickListener(PasswordAndFingerController2 passwordAndFingerController2, Intent intent) {
        this.owner = passwordAndFingerController2;
        this.intent = intent;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        PasswordAndFingerController2.callStartUnlockSettings(this.owner, this.intent, dialogInterface, i);
    }
}
