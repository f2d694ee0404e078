/*
 * Adapts an account-manager callback to the controller: when the account request completes, run
 * passes the stored PasswordAndFingerController2 and the finished future to a static method on
 * that class.
 */
package com.miui.auth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

public final class AccountFutureCallback implements AccountManagerCallback {
    public final PasswordAndFingerController2 owner;

    public AccountFutureCallback(PasswordAndFingerController2 passwordAndFingerController2) {
        this.owner = passwordAndFingerController2;
    }

    @Override // android.accounts.AccountManagerCallback
    public final void run(AccountManagerFuture accountManagerFuture) {
        PasswordAndFingerController2.callHandleAccountResult(this.owner, accountManagerFuture);
    }
}
