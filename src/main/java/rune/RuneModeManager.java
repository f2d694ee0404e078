/*
 * One shared instance keeps each game's state in AppSettingsPrefs, keyed by package and uid.
 * applyRuneMode records the running package and release forgets it. Both are synchronized, so
 * calls from different threads do not interleave.
 */
package rune;

import android.util.Log;

import app.settings.AppSettingsPrefs;

/**
 * Keeps each game's rune mode state and applies it while the game runs.
 */
public class RuneModeManager {
    private static final String TAG = "RuneModeManager";
    private static final RuneModeManager sInstance = new RuneModeManager();
    private String mAppliedPkg;

    private RuneModeManager() {
    }

    public static RuneModeManager getInstance() {
        return sInstance;
    }

    private static String key(String pkgName, int uid) {
        // For example, package com.example.game with uid 10123 gives
        // gb_rune_mode_com.example.game_10123.
        return "gb_rune_mode_" + pkgName + "_" + uid;
    }

    /** Null when the game has no rune mode entry. */
    public RuneInfo getRuneInfo(String pkgName, int uid) {
        // The -1 default marks a missing key, and any stored negative value is treated as no entry
        // as well.
        int state = AppSettingsPrefs.getInt(key(pkgName, uid), -1);
        return state < 0 ? null : new RuneInfo(pkgName, uid, state);
    }

    public synchronized void applyRuneMode(String pkgName, int uid) {
        mAppliedPkg = pkgName;
        Log.i(TAG, "applyRuneMode " + pkgName + " uid " + uid);
    }

    public synchronized void release() {
        // Release with nothing applied does nothing, so repeated calls log only once.
        if (mAppliedPkg != null) {
            Log.i(TAG, "release " + mAppliedPkg);
            mAppliedPkg = null;
        }
    }
}
