/*
 * Forwards an AccountManager callback to the static PasswordAndFingerController.onAccountResult,
 * passing the controller captured at construction together with the future it receives.
 */
package com.miui.auth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

public final class AuthAccountCallback implements AccountManagerCallback {
    public final PasswordAndFingerController controller;

    public AuthAccountCallback(PasswordAndFingerController passwordAndFingerController) {
        this.controller = passwordAndFingerController;
    }

    @Override
    public final void run(AccountManagerFuture accountManagerFuture) {
        PasswordAndFingerController.onAccountResult(controller, accountManagerFuture);
    }
}
