/*
 * Stateless dismiss listener that passes the dismissed dialog to the static
 * PasswordAndFingerController.onDialogDismissed; no controller is captured.
 */
package com.miui.auth;

import android.content.DialogInterface;

public final class AuthDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        PasswordAndFingerController.onDialogDismissed(dialogInterface);
    }
}
