/*
 * A process-wide singleton, created once with double-checked locking, that holds the cast
 * connection state and a single ConnectionListener. setConnected stores the state and tells that
 * listener, and isRestricted asks UserManager.
 */
package com.miui.gamebooster.utils;

import android.content.Context;
import android.os.UserManager;

import cast.ConnectionListener;

/**
 * The video box's screen-casting tile state: whether casting is restricted for the user, whether a
 * cast is connected, and the one listener told about connection changes.
 */
public class MiracastHelper {
    private static volatile MiracastHelper instance;
    private final Context context;
    private volatile boolean connected;
    private ConnectionListener listener;

    private MiracastHelper(Context context) {
        // Keeps the application context, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static MiracastHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (MiracastHelper.class) {
                if (instance == null) {
                    instance = new MiracastHelper(context);
                }
            }
        }
        return instance;
    }

    /** Casting is blocked where the user may not change Wi-Fi settings. */
    public boolean isRestricted() {
        UserManager userManager = context.getSystemService(UserManager.class);
        // A missing UserManager counts as not restricted.
        return userManager != null && userManager.hasUserRestriction(UserManager.DISALLOW_CONFIG_WIFI);
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        // Replaces any earlier listener; passing null stops notifications.
        this.listener = connectionListener;
    }

    public void setConnected(boolean isConnected) {
        this.connected = isConnected;
        // Read once into a local, so a concurrent setConnectionListener(null) can't clear it
        // between the check and the call.
        ConnectionListener l = this.listener;
        if (l != null) {
            // Every call notifies, even when the state is unchanged.
            if (isConnected) {
                l.onConnected();
            } else {
                l.onDisconnected();
            }
        }
    }
}
