/*
 * Gives static access to one SharedPreferences file, sp_video_box, opened in private mode from the
 * application singleton on first use. Each getter and setter checks the cached field, calls
 * initPreferences if it is null, then reads or writes a single key. Writes use commit, so they
 * finish writing before returning. Exceptions are logged and swallowed. The short get and put
 * methods only delegate to the longer-named ones.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.miui.securitycenter.Application;

public abstract class PreferenceUtils {
    /**
     * Null until the first read or write, then shared by every method.
     */
    private static SharedPreferences preferences;

    /**
     * On any exception this returns false, not defaultValue; a failed read with defaultValue true
     * still yields false.
     */
    public static boolean getPreferenceBoolean(String key, boolean defaultValue) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            return preferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "getPreferenceBoolean error", e);
            return false;
        }
    }

    /**
     * On exception this returns 0 whatever defaultValue is.
     */
    public static int getPreferenceInt(String key, int defaultValue) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            return preferences.getInt(key, defaultValue);
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "getPreferenceInt error", e);
            return 0;
        }
    }

    /**
     * On exception this returns 0 whatever defaultValue is.
     */
    public static long getPreferenceLong(String key, long defaultValue) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            return preferences.getLong(key, defaultValue);
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "getPreferenceLong error", e);
            return 0;
        }
    }

    /**
     * Returns the empty string on exception, including when the key holds a non-String value,
     * since getString throws ClassCastException then.
     */
    public static String getPreferenceString(String key, String defaultValue) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            return preferences.getString(key, defaultValue);
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "getPreferenceInt error", e);
            return "";
        }
    }

    /**
     * Repeats the null check, so a call keeps an instance that is already cached.
     */
    private static void initPreferences() {
        if (preferences == null) {
            preferences = Application.I().getSharedPreferences("sp_video_box", Context.MODE_PRIVATE);
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferenceBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getPreferenceInt(key, defaultValue);
    }

    /**
     * Goes through setPreferenceBoolean, so it also commits synchronously.
     */
    public static void putBoolean(String key, boolean value) {
        setPreferenceBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        setPreferenceInt(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return getPreferenceString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        setPreferenceString(key, value);
    }

    /**
     * commit blocks until the write is done, and its boolean result is dropped; a failure is only
     * logged, so the caller cannot tell that a value was not stored.
     */
    public static void setPreferenceBoolean(String key, boolean value) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            preferences.edit().putBoolean(key, value).commit();
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "setPreferenceBoolean error", e);
        }
    }

    public static void setPreferenceInt(String key, int value) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            preferences.edit().putInt(key, value).commit();
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "setPreferenceInt error", e);
        }
    }

    /**
     * Has no short put alias; long values are written only through this method.
     */
    public static void setPreferenceLong(String key, long value) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            preferences.edit().putLong(key, value).commit();
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "setPreferenceLong error", e);
        }
    }

    public static void setPreferenceString(String key, String value) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            preferences.edit().putString(key, value).commit();
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "setPreferenceInt error", e);
        }
    }
}
