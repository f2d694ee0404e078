/*
 * Dialog click adapter that captures a controller and an Intent at construction. On each click it
 * hands both, plus the dialog and button index, to PasswordAndFingerController.onPositiveClick.
 */
package com.miui.auth;

import android.content.DialogInterface;
import android.content.Intent;

public final class AuthIntentClickListener implements DialogInterface.OnClickListener {
    public final PasswordAndFingerController controller;
    /**
     * Stored as given, so every click passes the same Intent instance.
     */
    public final Intent intent;

    public AuthIntentClickListener(PasswordAndFingerController passwordAndFingerController, Intent intent) {
        this.controller = passwordAndFingerController;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PasswordAndFingerController.onPositiveClick(controller, intent, dialogInterface, i);
    }
}
