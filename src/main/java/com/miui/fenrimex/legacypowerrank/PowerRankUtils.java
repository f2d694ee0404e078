/*
 * Decides the ranking form from the running API level alone, with anything below Android 12
 * counting as legacy.
 */
package com.miui.fenrimex.legacypowerrank;

import android.os.Build;

/** Which form of the battery ranking this platform supports. */
public class PowerRankUtils {
    /** Platforms before Android 12 have no per-app battery use for apps to read. */
    public static boolean isLegacyMode() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
    }
}
