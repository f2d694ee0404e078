/*
 * Holds the connected and screening flags in one lazily created, process-wide instance. The
 * instance keeps only the application context, so passing an activity does not hold that activity.
 * reconnect sets the connected flag, and disconnect clears both flags. The toast methods show a
 * short toast with the given string resource on that context.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * The game's small (cast) window link. It stays connected while a turbo mode is on; when the mode
 * ends it is dropped, unless the window is screening.
 */
public class SmallWindowManager {
    private static final String TAG = "SmallWindowManager";
    /**
     * volatile makes the double-checked creation in getInstance hand other threads a fully built
     * instance. Only the context from the first call is kept.
     */
    private static volatile SmallWindowManager sInstance;
    private final Context mContext;
    private boolean mConnected;
    private boolean mScreening;

    private SmallWindowManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static SmallWindowManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SmallWindowManager.class) {
                if (sInstance == null) {
                    sInstance = new SmallWindowManager(context);
                }
            }
        }
        return sInstance;
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    public synchronized boolean isScreening() {
        // Both the stored flag and AppSupportUtils support must hold, so on an unsupported device
        // this is always false.
        return mScreening && AppSupportUtils.isDrariroScreeningSupported();
    }

    public synchronized void reconnect() {
        Log.i(TAG, "reconnect");
        mConnected = true;
    }

    public synchronized void disconnect() {
        Log.i(TAG, "disconnect");
        mConnected = false;
        mScreening = false;
    }

    public void showScreeningToast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    public void showDisconnectToast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }
}
