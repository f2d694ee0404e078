package com.miui.common.utils;

import android.content.Intent;
import android.util.Log;

/**
 * Notes which function a card started. This build sends it to no statistics service; the start
 * is written to the log.
 */
public abstract class ActionStatHelper {
    private static final String TAG = "ActionStatHelper";

    public static void record(String action, Intent intent) {
        Log.d(TAG, "start " + action + " as " + intent);
    }

    public static void recordAction(String action, Intent intent) {
        record(action, intent);
    }
}
