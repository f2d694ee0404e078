// Stand-in for the maker's miui.accounts.ExtraAccountManager, written from its callers in this tree.
package miui.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class ExtraAccountManager {
    /** The device's maker account (type "com.xiaomi") from AccountManager, or null when not signed in. */
    public static Account getXiaomiAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.xiaomi");
        return accounts.length > 0 ? accounts[0] : null;
    }
}
