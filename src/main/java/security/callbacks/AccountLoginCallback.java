/*
 * Forwards an AccountManager callback to the activity: when the account operation completes, run
 * passes the held activity and the result future to the activity's static handler.
 */
package security.callbacks;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

import com.miui.securitycenter.activity.AccountLoginHelperActivity;

public final class AccountLoginCallback implements AccountManagerCallback {

    public final AccountLoginHelperActivity activity;

    public AccountLoginCallback(AccountLoginHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run(AccountManagerFuture accountManagerFuture) {
         AccountLoginHelperActivity.handleAccountResult(this.activity, accountManagerFuture);
    }
}
