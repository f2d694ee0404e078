/*
 * Keeps two per-package values in AppSettingsPrefs, a launch counter and a wall-clock timestamp,
 * updated together on each record call.
 */
package com.miui.soltezo.utils;

import android.text.TextUtils;

import app.settings.AppSettingsPrefs;

/**
 * Counts the launches of each game and keeps the time of the last one, for the casual-mode
 * entrance.
 */
public abstract class GameLaunchRecorder {

    public static void record(String pkgName) {
        // Null or empty names are ignored, so no key ending in an empty name is written.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        AppSettingsPrefs.putInt("gb_launch_count_" + pkgName, AppSettingsPrefs.getInt("gb_launch_count_" + pkgName, 0) + 1);
        AppSettingsPrefs.putLong("gb_launch_time_" + pkgName, System.currentTimeMillis());
    }
}
