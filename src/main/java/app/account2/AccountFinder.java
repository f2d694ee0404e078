/*
 * Looks up the platform AccountManager for accounts of one fixed type and returns the first one,
 * or null when none is registered.
 */
package app.account2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public abstract class AccountFinder {
    public static Account findXiaomiAccount(Context context) {
        Account account = null;
        AccountManager accountManager = AccountManager.get(context);
        Account[] mi = accountManager.getAccountsByType("com.xiaomi");
        if (mi.length > 0) {
            account = mi[0];
        }
        return account;
    }
}
