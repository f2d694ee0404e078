/*
 * Stores the given millisecond time under gb_dock_enter_time in the app settings store, with no
 * conversion or check.
 */
package com.miui.soltezo.utils;

import app.settings.AppSettingsPrefs;

/**
 * The time the dock last entered a mode, kept so the dock usage time can be worked out later.
 */
public abstract class DockTimeRecorder {
    private static final String KEY_ENTER_TIME = "gb_dock_enter_time";

    public static void setEnterTime(long timeMillis) {
        AppSettingsPrefs.putLong(KEY_ENTER_TIME, timeMillis);
    }
}
