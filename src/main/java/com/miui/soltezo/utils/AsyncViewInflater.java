/*
 * Inflates a layout on a new worker thread for each request and always delivers the view to the
 * callback through a handler on the main looper. The parent only supplies layout parameters; the
 * view is never attached to it, so the callback must add it.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a layout off the main thread and hands the view to the callback on the main thread.
 * When the background inflation fails, the layout is inflated on the main thread instead.
 */
public class AsyncViewInflater {
    private static final String TAG = "AsyncViewInflater";
    private final LayoutInflater inflater;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnInflateFinishedListener {
        void onInflateFinished(View view, int resId, ViewGroup parent);
    }

    public AsyncViewInflater(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void inflate(final int resId, final ViewGroup parent, final OnInflateFinishedListener callback) {
        new Thread(() -> {
            View view = null;
            try {
                // Only a RuntimeException is caught; the callback then inflates again on the main
                // thread, and any error there is thrown on the main thread.
                view = inflater.inflate(resId, parent, false);
            } catch (RuntimeException e) {
                Log.w(TAG, "inflate in background failed, falling back to the main thread", e);
            }
            final View result = view;
            handler.post(() -> callback.onInflateFinished(
                    result != null ? result : inflater.inflate(resId, parent, false), resId, parent));
        }, TAG).start();
    }
}
