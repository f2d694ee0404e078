/*
 * Stateless dialog click listener that passes the dialog and button index to the static
 * PasswordAndFingerController.onNegativeClick.
 */
package com.miui.auth;

import android.content.DialogInterface;

public final class AuthDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PasswordAndFingerController.onNegativeClick(dialogInterface, i);
    }
}
