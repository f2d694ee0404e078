/*
 * Every method is a one-line pass-through to SystemProperties: get and getString are the same
 * read, and set, setProp and setProperty are the same write. The reads return the given default
 * when the key is unset.
 */
package com.miui.common.utils;

import android.os.SystemProperties;

/** Reads and writes system properties through android.os.SystemProperties. */
public class SystemPropUtils {
    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static String getString(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        // Also returns def when the stored value isn't a number.
        return SystemProperties.getInt(key, def);
    }

    public static void set(String key, String value) {
        SystemProperties.set(key, value);
    }

    public static void setProp(String key, String value) {
        SystemProperties.set(key, value);
    }

    public static void setProperty(String key, String value) {
        SystemProperties.set(key, value);
    }
}
