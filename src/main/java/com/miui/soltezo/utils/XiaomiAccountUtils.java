/*
 * Thin wrappers over ExtraAccountManager: one returns the device's account of this type, the other
 * reports whether one exists by checking it for null.
 */
package com.miui.soltezo.utils;

import android.accounts.Account;
import android.content.Context;

import miui.accounts.ExtraAccountManager;

public abstract class XiaomiAccountUtils {
    public static Account getXiaomiAccount(Context context) {
        return ExtraAccountManager.getXiaomiAccount(context);
    }

    public static boolean hasXiaomiAccount(Context context) {
        return getXiaomiAccount(context) != null;
    }
}
