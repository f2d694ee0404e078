/*
 * Keeps one system foreground-app listener and passes each change on to the app's own listeners.
 * Adding the first listener registers the system listener with ProcessManager through reflection.
 * Removing the last one unregisters it and forgets the last report. getForegroundInfo answers from
 * that last report, or asks ProcessManager directly when there is none. Register and unregister
 * are synchronized, so the registered flag and the list change together.
 */
package com.miui.gamebooster.mutiwindow;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

import feature.FeatureId;
import miui.process.ForegroundInfo;
import miui.process.IForegroundInfoListener;

/**
 * One system foreground-app listener shared by the app's features: it is registered with the
 * process manager while at least one feature listens, and each change goes to every listener.
 */
public final class ForegroundInfoManager {
    private static final String TAG = "ForegroundInfoManager";
    private static final ForegroundInfoManager INSTANCE = new ForegroundInfoManager();

    private final CopyOnWriteArrayList<ForegroundInfoListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Written by the binder callback and read by getForegroundInfo without a lock, hence volatile.
     * It is null until the first report and again after the last listener leaves.
     */
    private volatile ForegroundInfo lastInfo;
    /**
     * Stays false if the reflective call failed, so the next new listener tries again.
     */
    private boolean registered;

    public interface ForegroundInfoListener {
        FeatureId getId();

        boolean onForegroundInfoChanged(ForegroundInfo foregroundInfo);
    }

    private final IForegroundInfoListener.Stub systemListener = new IForegroundInfoListener.Stub() {
        @Override
        public void onForegroundInfoChanged(ForegroundInfo info) {
            lastInfo = info;
            // The copy-on-write list is iterated over a snapshot, so listeners added or removed
            // during a dispatch don't disturb it. A listener that throws is logged without
            // stopping the rest.
            for (ForegroundInfoListener listener : listeners) {
                try {
                    listener.onForegroundInfoChanged(info);
                } catch (Exception e) {
                    Log.e(TAG, "listener " + listener.getId() + " failed", e);
                }
            }
        }
    };

    public static ForegroundInfoManager getInstance() {
        return INSTANCE;
    }

    /** The last foreground app reported, or the process manager's current one. */
    public static ForegroundInfo getForegroundInfo() {
        ForegroundInfo info = INSTANCE.lastInfo;
        if (info != null) {
            return info;
        }
        try {
            // A static no-argument call. Any failure (class or method absent, invocation error) is
            // logged and yields null, so callers must handle null.
            return (ForegroundInfo) Class.forName("miui.process.ProcessManager").getMethod("getForegroundInfo").invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "getForegroundInfo fail: " + e);
            return null;
        }
    }

    public synchronized void registerListener(ForegroundInfoListener listener) {
        // Null and already-present listeners are ignored, so a repeat registration is neither
        // logged nor added twice.
        if (listener == null || !this.listeners.addIfAbsent(listener)) {
            return;
        }
        Log.i(TAG, "register " + listener.getId());
        if (!this.registered) {
            this.registered = callProcessManager("registerForegroundInfoListener");
        }
    }

    public synchronized void unregisterListener(ForegroundInfoListener listener) {
        if (!this.listeners.remove(listener)) {
            return;
        }
        Log.i(TAG, "unregister " + listener.getId());
        if (this.listeners.isEmpty() && this.registered) {
            callProcessManager("unregisterForegroundInfoListener");
            this.registered = false;
            // Cleared so getForegroundInfo stops returning a report the system no longer updates.
            this.lastInfo = null;
        }
    }

    public void addListener(ForegroundInfoListener listener) {
        registerListener(listener);
    }

    public void removeListener(ForegroundInfoListener listener) {
        unregisterListener(listener);
    }

    private boolean callProcessManager(String method) {
        try {
            Class.forName("miui.process.ProcessManager").getMethod(method, IForegroundInfoListener.class).invoke(null, this.systemListener);
            return true;
        } catch (Exception e) {
            Log.e(TAG, method + " fail: " + e);
            return false;
        }
    }
}
