/*
 * A process-wide singleton that stores the moment onStart was last called.
 */
package com.miui.soltezo.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * Notes when a turbo mode (game or video) started, so its running time can be told.
 */
public class GameModeTracker {
    private static final String TAG = "GameModeTracker";
    private static final GameModeTracker sInstance = new GameModeTracker();
    private long mStartElapsed;

    private GameModeTracker() {
    }

    public static GameModeTracker getInstance() {
        return sInstance;
    }

    public void onStart() {
        // elapsedRealtime counts from boot, including deep sleep, and does not move when the wall
        // clock is changed; each call overwrites the earlier start.
        mStartElapsed = SystemClock.elapsedRealtime();
        Log.i(TAG, "turbo mode started");
    }
}
