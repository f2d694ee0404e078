/*
 * Lets a lifecycle owner get a callback on connectivity-change broadcasts only while it is
 * resumed. observeLifecycle adds an observer that registers the single shared static receiver with
 * the owner's callback on ON_RESUME and unregisters it on ON_PAUSE. The registered flag is shared
 * by every caller: it is set after each register and cleared by unregister, which does nothing
 * while the flag is false. Because the receiver is static and registered on the Application
 * context, the latest registration's callback is the one invoked.
 */
package com.miui.firstaidkit.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.miui.common.utils.ReceiverUtils;
import com.miui.securitycenter.Application;

public abstract class NetWorkChangeObserver {
    private static final ConnectivityReceiver receiver = new ConnectivityReceiver();
    /**
     * Guards unregisterReceiver so that a pause without a matching resume does not try to
     * unregister a receiver that is not registered.
     */
    private static boolean registered = false;

    static void setRegistered(boolean z) {
        registered = z;
    }

    static void register(NetworkChangeCallback networkChangeCallback) {
        registerReceiver(networkChangeCallback);
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static void observeLifecycle(LifecycleOwner lifecycleOwner, final NetworkChangeCallback networkChangeCallback) {
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    NetWorkChangeObserver.register(networkChangeCallback);
                    NetWorkChangeObserver.setRegistered(true);
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    NetWorkChangeObserver.unregister();
                }
            }
        });
    }

    public interface NetworkChangeCallback {
        void onNetworkChanged();
    }

    private static class ConnectivityReceiver extends BroadcastReceiver {
        private NetworkChangeCallback callback;

        private ConnectivityReceiver() {
        }

        public void setCallback(NetworkChangeCallback networkChangeCallback) {
            this.callback = networkChangeCallback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts arriving before any callback has been set are dropped, as are actions
            // other than connectivity change.
            if (this.callback != null) {
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                    this.callback.onNetworkChanged();
                }
            }
        }
    }

    private static void registerReceiver(NetworkChangeCallback networkChangeCallback) {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        ConnectivityReceiver connectivityReceiver = receiver;
        // The callback is replaced, not added, so with two owners resumed at once only the last
        // one is notified.
        connectivityReceiver.setCallback(networkChangeCallback);
        ReceiverUtils.registerReceiver(Application.getInstance(), connectivityReceiver, intentFilter, 4);
    }

    private static void unregisterReceiver() {
        if (registered) {
            Application.getInstance().unregisterReceiver(receiver);
            registered = false;
        }
    }

    static void unregister() {
        unregisterReceiver();
    }
}
