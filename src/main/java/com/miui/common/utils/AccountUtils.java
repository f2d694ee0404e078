package com.miui.common.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public abstract class AccountUtils {
    public static Account getXiaomiAccount(Context context) {
        Account[] accountsByType = AccountManager.get(context).getAccountsByType("com.xiaomi");
        return accountsByType.length > 0 ? accountsByType[0] : null;
    }
}
