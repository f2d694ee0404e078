/*
 * Logs each change, then stores the switch as a boolean under gb_miui_feature_enabled in the app
 * settings store.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.util.Log;

import app.settings.AppSettingsPrefs;

/**
 * The on/off state of the toolbox's MIUI feature switch, turned off when the dock leaves a shown
 * mode.
 */
public abstract class FeatureSwitchUtils {
    private static final String TAG = "FeatureSwitchUtils";
    private static final String KEY_FEATURE_ENABLED = "gb_miui_feature_enabled";

    public static void setEnabled(Context context, boolean enabled) {
        Log.i(TAG, "setEnabled " + enabled);
        AppSettingsPrefs.putBoolean(KEY_FEATURE_ENABLED, enabled);
    }
}
