/*
 * Compares the device's SDK_INT with the release codes for R, S, T and U; each check is true on
 * that release and on every later one.
 */
package com.miui.permission.support.util;

import android.os.Build;

/** Whether the device runs at least a given Android release. */
public class SdkLevel {
    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isAtLeastU() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }
}
