/*
 * Writes debug messages under one fixed tag, and only while the static debugEnabled switch is set;
 * otherwise each call does nothing.
 */
package com.xiaomi.gamecenter.sdk.onlinelog;

import android.util.Log;

public class LogUtil {
    public static boolean debugEnabled = false;

    public static void log(String logMsg) {
        if (debugEnabled) {
            Log.d("OnlineLogger", logMsg);
        }
    }
}
