/*
 * Each getter ignores resolver, module and key and returns def as given, so a null resolver is
 * accepted and the outcome depends only on the caller's default.
 */
package com.miui.permcenter.compact;

import android.content.ContentResolver;

/**
 * Cloud-pushed settings by module and key. No cloud configuration service is present here, so
 * every lookup gives the caller's default.
 */
public class MiuiSettingsCompat {
    public static String getCloudDataString(ContentResolver resolver, String module, String key, String def) {
        return def;
    }

    public static boolean getCloudDataBoolean(ContentResolver resolver, String module, String key, boolean def) {
        return def;
    }

    public static int getCloudDataInt(ContentResolver resolver, String module, String key, int def) {
        return def;
    }
}
