/*
 * Static thread checks; the two ensure methods throw IllegalStateException when the calling thread
 * is, or is not, the UI thread.
 */
package com.miui.networkassistant.utils;

import android.os.Looper;

public class ThreadUtilsByTraffic {
    public static boolean isUiThread() {
        // A thread with no looper gets null from myLooper, which counts as not the UI thread.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }
    public static void ensureNonUiThread() {
        if (isUiThread()) {
            throw new IllegalStateException("ensureNonUiThread: thread check failed");
        }
    }
    public static void ensureUiThread() {
        if (!isUiThread()) {
            throw new IllegalStateException("ensureUiThread: thread check failed");
        }
    }
}
