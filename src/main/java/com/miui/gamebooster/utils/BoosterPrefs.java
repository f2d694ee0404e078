/*
 * Lazily creates one wrapper over the "gamebooster_prefs" file of the application context, using
 * double-checked locking on a volatile field, and offers int reads and writes.
 */
package com.miui.gamebooster.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.securitycenter.Application;

/** The game booster's own preference store (one private preferences file). */
public class BoosterPrefs {
    private static volatile BoosterPrefs instance;
    private final SharedPreferences prefs;

    private BoosterPrefs(Context context) {
        prefs = context.getSharedPreferences("gamebooster_prefs", Context.MODE_PRIVATE);
    }

    public static BoosterPrefs getInstance() {
        if (instance == null) {
            synchronized (BoosterPrefs.class) {
                if (instance == null) {
                    instance = new BoosterPrefs(Application.getInstance());
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory value at once, so a following getInt sees it, and writes
        // the file in the background.
        prefs.edit().putInt(key, value).apply();
    }
}
