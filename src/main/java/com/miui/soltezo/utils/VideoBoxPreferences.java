/*
 * Reads and writes boolean and int values in the app's "sp_video_box" shared preferences, opening
 * them on first use by any accessor. An exception from any accessor is logged rather than thrown
 * to the caller.
 */
package com.miui.soltezo.utils;

import android.content.SharedPreferences;
import android.util.Log;

import com.miui.securitycenter.Application;

public abstract class VideoBoxPreferences {
    private static SharedPreferences prefs;

    public static boolean getPreferenceBoolean(String name, boolean defValue) {
        boolean result;
        try {
            if (prefs == null) {
                initPreferences();
            }
            result = prefs.getBoolean(name, defValue);
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "getPreferenceBoolean error", e);
            // On an exception the result is false, not defValue.
            result = false;
        }
        return result;
    }

    public static int getPreferenceInt(String name, int defValue) {
        int result;
        try {
            if (prefs == null) {
                initPreferences();
            }
            result = prefs.getInt(name, defValue);
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "getPreferenceInt error", e);
            // On an exception the result is 0, not defValue.
            result = 0;
        }
        return result;
    }

    private static void initPreferences() {
        if (prefs == null) {
            // Mode 0 is Context.MODE_PRIVATE; the null check is not synchronized.
            prefs = Application.getInstance().getSharedPreferences("sp_video_box", 0);
        }
    }

    public static void setPreferenceBoolean(String name, boolean value) {
        try {
            if (prefs == null) {
                initPreferences();
            }
            // commit writes synchronously on the calling thread before returning.
            prefs.edit().putBoolean(name, value).commit();
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "setPreferenceBoolean error", e);
        }
    }

    public static void setPreferenceInt(String name, int value) {
        try {
            if (prefs == null) {
                initPreferences();
            }
            prefs.edit().putInt(name, value).commit();
        } catch (Exception e) {
            Log.e("VideoBoxSpUtils", "setPreferenceInt error", e);
        }
    }
}
