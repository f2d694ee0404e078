/*
 * Logs the change, then stores the level under display_boost in the private videobox_display
 * preferences; apply() writes in the background, so the call returns before the value reaches
 * disk.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.util.Log;

import com.miui.securitycenter.Application;

/**
 * The video toolbox's display boost level, kept with the other video display settings.
 */
public abstract class DisplayEffectUtils {
    private static final String TAG = "DisplayEffectUtils";

    public static void setDisplayBoost(int level) {
        Log.i(TAG, "setDisplayBoost " + level);
        Application.getInstance().getSharedPreferences("videobox_display", Context.MODE_PRIVATE)
                .edit().putInt("display_boost", level).apply();
    }
}
