/*
 * Forwards each account-manager result to the wrapped callback unchanged, on whatever thread the
 * account manager calls run.
 */
package account;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

/**
 * Hands an account request's result on to the callback it wraps.
 */
public final class AccountFutureCallback implements AccountManagerCallback {
    private final AccountManagerCallback callback;

    /**
     * The callback must not be null: it is stored unchecked and called directly in run.
     */
    public AccountFutureCallback(AccountManagerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run(AccountManagerFuture future) {
        callback.run(future);
    }
}
