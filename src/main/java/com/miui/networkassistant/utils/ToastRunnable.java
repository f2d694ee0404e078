/*
 * Wraps one toast request so it can be posted to a handler or an executor; the duration and text
 * are final and reach showToast unchanged on each run.
 */
package com.miui.networkassistant.utils;

/**
 * Shows one toast through ToastUtilByInternational when run.
 */
public class ToastRunnable implements Runnable {
    private final int mDuration;
    private final String mText;

    public ToastRunnable(int duration, String text) {
        mDuration = duration;
        mText = text;
    }

    @Override
    public void run() {
        ToastUtilByInternational.showToast(mDuration, mText);
    }
}
