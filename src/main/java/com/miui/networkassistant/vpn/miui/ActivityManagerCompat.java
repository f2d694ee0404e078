/*
 * Reaches the activity manager's binder through ActivityManager.getService(), a hidden platform
 * call, to register process observers. The class has only static helpers and cannot be
 * instantiated.
 */
package com.miui.networkassistant.vpn.miui;

import android.app.ActivityManager;
import android.app.IProcessObserver;
import android.os.RemoteException;
import android.util.Log;

/** Activity manager calls that the public API lacks. */
public final class ActivityManagerCompat {
    private ActivityManagerCompat() {
    }

    /** Has the activity manager service report process starts and deaths to the observer. */
    public static void registerProcessObserver2(IProcessObserver observer) {
        try {
            ActivityManager.getService().registerProcessObserver(observer);
        } catch (RemoteException e) {
            Log.e("ActivityManagerCompat", "registerProcessObserver2", e);
        }
    }
}
