/*
 * Wraps android.util.Log calls so callers log through one class.
 */
package com.miui.common.utils;

import android.util.Log;

/**
 * Log helpers: one call a level, with the tag and message as given.
 */
public final class LogUtils {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        // log writes at info level, the same as i.
        Log.i(tag, msg);
    }
}
