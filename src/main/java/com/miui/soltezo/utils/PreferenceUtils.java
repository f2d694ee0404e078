package com.miui.soltezo.utils;

import android.content.SharedPreferences;
import android.util.Log;

import com.miui.securitycenter.Application;

/**
 * Static access to the "sp_video_box" preferences, opened on first use. Every accessor catches all
 * exceptions, so callers never see a failure.
 */
public abstract class PreferenceUtils {
    private static SharedPreferences preferences;

    public static boolean getPreferenceBoolean(String str, boolean z) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            return preferences.getBoolean(str, z);
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "getPreferenceBoolean error", e);
            // On failure the result is false, not the caller's default.
            return false;
        }
    }

    public static int getPreferenceInt(String str, int i) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            return preferences.getInt(str, i);
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "getPreferenceInt error", e);
            // On failure the result is 0, whatever default was passed.
            return 0;
        }
    }

    public static long getPreferenceLong(String str, long j) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            return preferences.getLong(str, j);
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "getPreferenceLong error", e);
            return 0;
        }
    }

    public static String getPreferenceString(String str, String str2) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            return preferences.getString(str, str2);
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "getPreferenceInt error", e);
            // On failure the result is an empty string, even when the default is null.
            return "";
        }
    }

    private static void initPreferences() {
        if (preferences == null) {
            // Mode 0 is Context.MODE_PRIVATE.
            preferences = Application.I().getSharedPreferences("sp_video_box", 0);
        }
    }

    public static boolean getBoolean(String str, boolean z) {
        return getPreferenceBoolean(str, z);
    }

    public static int getInt(String str, int i) {
        return getPreferenceInt(str, i);
    }

    public static void putBoolean(String str, boolean z) {
        setPreferenceBoolean(str, z);
    }

    public static void putInt(String str, int i) {
        setPreferenceInt(str, i);
    }

    public static String getString(String str, String str2) {
        return getPreferenceString(str, str2);
    }

    public static void putString(String str, String str2) {
        setPreferenceString(str, str2);
    }

    public static void setPreferenceBoolean(String str, boolean z) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            // commit() writes synchronously on the calling thread, and its boolean result is
            // dropped.
            preferences.edit().putBoolean(str, z).commit();
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "setPreferenceBoolean error", e);
        }
    }

    public static void setPreferenceInt(String str, int i) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            preferences.edit().putInt(str, i).commit();
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "setPreferenceInt error", e);
        }
    }

    public static void setPreferenceLong(String str, long j) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            preferences.edit().putLong(str, j).commit();
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "setPreferenceLong error", e);
        }
    }

    public static void setPreferenceString(String str, String str2) {
        try {
            if (preferences == null) {
                initPreferences();
            }
            preferences.edit().putString(str, str2).commit();
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "setPreferenceInt error", e);
        }
    }
}
