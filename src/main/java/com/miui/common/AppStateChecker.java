/*
 * Treats the app as disabled while the global DEVICE_PROVISIONED setting is 0.
 */
package com.miui.common;

import android.provider.Settings;

/**
 * The app stays quiet (no dock tips) until the device has been set up.
 */
public class AppStateChecker {

    /**
     * An absent setting reads as the default 0, so it counts as disabled too.
     */
    public static boolean isDisabled() {
        return Settings.Global.getInt(AppContextHolder.getContext().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) == 0;
    }
}
