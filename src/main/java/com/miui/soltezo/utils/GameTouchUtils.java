/*
 * Keeps one static started flag so stop logs only after a start; start may be called again while
 * running.
 */
package com.miui.soltezo.utils;

import android.util.Log;

/**
 * Game touch tuning for the time a game runs in game turbo: started on game entry, stopped on
 * exit.
 */
public abstract class GameTouchUtils {
    private static final String TAG = "GameTouchUtils";
    private static boolean sStarted;

    public static void start() {
        sStarted = true;
        Log.i(TAG, "game touch start");
    }

    public static void stop() {
        // A stop without an earlier start, or a second stop, does nothing.
        if (sStarted) {
            sStarted = false;
            Log.i(TAG, "game touch stop");
        }
    }
}
