/*
 * Forwards the result of an account-manager request to DeviceWindowUtils.handleAccountResult,
 * together with the Context captured at construction.
 */
package com.miui.common.utils;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;

public final class AccountFutureCallback implements AccountManagerCallback {
    public final Context context;

    public AccountFutureCallback(Context context) {
        this.context = context;
    }

    @Override // android.accounts.AccountManagerCallback
    public final void run(AccountManagerFuture accountManagerFuture) {
        // The future is passed on unresolved, and the handler reads its result.
        DeviceWindowUtils.handleAccountResult(this.context, accountManagerFuture);
    }
}
