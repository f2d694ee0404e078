/*
 * Wraps a Runnable so that an Exception it throws is logged under "ThreadPool" instead of
 * escaping.
 */
package com.miui.networkassistant.ui.thread;

import android.util.Log;

/**
 * Runs a pool task and logs what it throws, so one failing task leaves its worker alive.
 */
public class ShowExceptionRunnable implements Runnable {
    private static final String TAG = "ThreadPool";
    private final Runnable mRunnable;

    public ShowExceptionRunnable(Runnable runnable) {
        mRunnable = runnable;
    }

    @Override
    public void run() {
        try {
            mRunnable.run();
        } catch (Exception e) {
            Log.e(TAG, "task failed", e);
        }
    }
}
