/*
 * Holds a single ServiceConnection in a process-wide instance built on the application context, so
 * the binding is not tied to any activity. connect always tears down the previous binding before
 * making a new one, and both methods are synchronized on the instance, so connection changes from
 * different threads do not interleave. The callback runs on every onServiceConnected, reconnects
 * after a service restart included, and nothing is done when the service disconnects.
 */
package com.miui.soltezo.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * One connection at a time to the game turbo service (SolteZoService): connect binds it and hands
 * the binder to the callback, disconnect unbinds.
 */
public class MainHandlerProvider {
    private static final String TAG = "MainHandlerProvider";
    private static MainHandlerProvider sInstance;
    private final Context context;
    private ServiceConnection connection;

    public interface ConnectCallback {
        /** The return value is not used. */
        boolean onConnected(IBinder binder);
    }

    private MainHandlerProvider(Context context) {
        // The application context binds and unbinds, so unbindService always uses the same context
        // that bound.
        this.context = context.getApplicationContext();
    }

    public static synchronized MainHandlerProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MainHandlerProvider(context);
        }
        return sInstance;
    }

    public synchronized void connect(final ConnectCallback callback) {
        // Unbinds any earlier connection first, so at most one binding is held and an old callback
        // stops getting the binder.
        disconnect();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                callback.onConnected(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent().setClassName(context, "com.miui.gamebooster.service.SolteZoService");
        // On a failed bind the field is cleared, so a later disconnect has nothing to unbind.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            Log.w(TAG, "bind SolteZoService failed");
            connection = null;
        }
    }

    public synchronized void disconnect() {
        if (connection != null) {
            try {
                // An unbind the platform rejects is logged, and the field is still cleared so the
                // next connect starts fresh.
                context.unbindService(connection);
            } catch (Exception e) {
                Log.e(TAG, "disconnect", e);
            }
            connection = null;
        }
    }
}
