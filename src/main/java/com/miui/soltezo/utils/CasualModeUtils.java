/*
 * Checks whether a package is on the cloud list of casual games that is kept in the app settings
 * store.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.settings.AppSettingsPrefs;

/**
 * Casual mode applies to the casual games of the cloud list. Runs off the main thread: the list is
 * read from the settings store.
 */
public abstract class CasualModeUtils {
    private static final String KEY_CASUAL_GAMES = "gb_cloud_casual_games";

    public static boolean isCasualMode(Context context, String pkgName) {
        // A null or empty name never matches; a missing list reads as empty, so every package then
        // gives false.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return AppSettingsPrefs.getStringList(KEY_CASUAL_GAMES, new ArrayList<>()).contains(pkgName);
    }
}
