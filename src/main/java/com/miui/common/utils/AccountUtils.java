/*
 * Looks up the device's first account of type "com.xiaomi" and builds on it: presence checks, an
 * MD5 of the account name, and a request to add an account. Every method asks the account manager
 * again, so nothing is cached between calls.
 */
package com.miui.common.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class AccountUtils {
    public static Account getXiaomiAccount(Context context) {
        Account[] accountsByType = AccountManager.get(context).getAccountsByType("com.xiaomi");
        // With several accounts of this type the first in the manager's order wins; with none the
        // result is null, which hasAccount, isLoggedIn and getAccountMd5 all rely on.
        return accountsByType.length > 0 ? accountsByType[0] : null;
    }

    public static boolean hasAccount(Context context) {
        return getXiaomiAccount(context) != null;
    }

    public static boolean isLoggedIn(Context context) {
        return hasAccount(context);
    }

    /** MD5 of the signed-in account's name, as the privacy password stores its bound account. */
    public static String getAccountMd5(Context context) {
        Account account = getXiaomiAccount(context);
        return account == null ? null : Md5Utils.md5OfBytes(account.name.getBytes());
    }

    /** Asks the account service to sign a Xiaomi account in, from the given activity. */
    public static void forgetPrivacyPassword(Activity activity, Bundle options) {
        // No callback or handler is passed, so the caller learns nothing of the outcome from this
        // call.
        AccountManager.get(activity).addAccount("com.xiaomi", null, null, options, activity, null, null);
    }
}
