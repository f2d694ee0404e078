/*
 * Reads and adds the device's system account of one fixed type through AccountManager. Lookups
 * take the first account of that type and derive from it either its name or an MD5 hex of the
 * name. The two add flows start AccountManager's add-account UI. When the result bundle reports
 * success, one stores the Base64-encoded account name in app settings and the other passes the
 * name to a callback, and both then show a toast.
 */
package app.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.miui.common.utils.HashUtils;

import app.settings.AppSettingsPrefs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.miui.securitycenter.R;

public abstract class SystemAccountUtils {


    public static Account getSystemAccount(Context context) {
        if (context == null) {
            return null;
        }
        List<Account> accountList = new ArrayList();
        // Only the first account of the type is used. When there are several, the order
        // AccountManager returns decides which one.
        Collections.addAll(accountList, AccountManager.get(context).getAccountsByType("com.xiaomi"));
        if (accountList.isEmpty()) {
            return null;
        }
        return (Account) accountList.get(0);
    }

    public static String getAccountName(Context context) {
        Account account = getSystemAccount(context);
        if (account == null) {
            return null;
        }
        return account.name;
    }

    public static boolean hasSystemAccount(Context context) {
        return getAccountName(context) != null;
    }

    public static String getHashedAccountName(Context context) {
        String accountName = getAccountName(context);
        // Hashes the name's bytes in the platform default charset. An empty or missing name gives
        // null rather than a hash.
        return !TextUtils.isEmpty(accountName) ? HashUtils.md5Hex(accountName.getBytes()) : null;
    }

    public static void forgetPrivacyPassword(final Activity activity, Bundle options) {
        if (activity != null) {
            // With a null handler, AccountManager runs this callback on the main thread, which the
            // Toast needs.
            AccountManager.get(activity).addAccount("com.xiaomi", "passportapi", null, options, activity, new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    try {
                        // getResult throws if the flow was canceled or failed. The outer catch
                        // then logs the error and nothing is stored.
                        if (((Bundle) future.getResult()).getBoolean("booleanResult")) {
                            String userId;
                            try {
                                // Flag 0 is Base64.DEFAULT, so the stored string ends with a line
                                // break. A null account name throws here and is logged by the
                                // outer catch.
                                userId = Base64.encodeToString(SystemAccountUtils.getAccountName(activity).getBytes("UTF-8"), 0);
                            } catch (UnsupportedEncodingException e) {
                                Log.i("XiaomiAccountUtils", e.toString());
                                userId = null;
                            }
                            AppSettingsPrefs.putString("gb_xiaomi_id_md5_key", userId);
                            Context context = activity;
                            Toast.makeText(context, context.getResources().getString(R.string.system_account_utils_toast_text), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e2) {
                        Log.e("XiaomiAccountUtils", "forgetPrivacyPassword error,e");
                    }
                }
            }, null);
        }
    }

    public static void addSystemAccount(final Activity activity, Bundle options, final AccountCallback.Result callback) {
        // callback receives the account name on success and null when the result is false. If
        // getResult or the name lookup throws, the error is only logged and callback is never
        // called.
        AccountManager.get(activity).addAccount("com.xiaomi", "passportapi", null, options, activity, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                try {
                    if (((Bundle) future.getResult()).getBoolean("booleanResult")) {
                        callback.onResult(SystemAccountUtils.getAccountName(activity));
                        Context context = activity;
                        Toast.makeText(context, context.getResources().getString(R.string.system_account_utils_toast_text), Toast.LENGTH_LONG).show();
                        return;
                    }
                    callback.onResult(null);
                } catch (Exception e) {
                    Log.e("XiaomiAccountUtils", "forgetPrivacyPassword error,e");
                }
            }
        }, null);
    }
}
