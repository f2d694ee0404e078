/*
 * Marks a PreferenceManager to keep its preferences in device-protected storage.
 */
package com.xiaomi.onetrack.util;

import android.preference.PreferenceManager;

public abstract class PreferenceUtils {
    public static void applyStorageProtection(PreferenceManager preferenceManager) {
        preferenceManager.setStorageDeviceProtected();
    }
}
