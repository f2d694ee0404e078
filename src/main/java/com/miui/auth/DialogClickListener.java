/*
 * Forwards each dialog button click, with the dialog and the button index, to a static method of
 * PasswordAndFingerController2.
 */
package com.miui.auth;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        PasswordAndFingerController2.ignoreDialogClick(dialogInterface, i);
    }
}
