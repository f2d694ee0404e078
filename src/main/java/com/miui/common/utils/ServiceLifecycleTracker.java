/*
 * Keeps a process-wide set of class names behind a lazily built singleton; attach adds and detach
 * removes under the instance lock, and each logs the new count.
 */
package com.miui.common.utils;

import android.app.Service;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the names of the app's long-running services that are alive: a service attaches itself in
 * onCreate and detaches in onDestroy.
 */
public class ServiceLifecycleTracker {
    private static final String TAG = "ServiceLifecycleTracker";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ServiceLifecycleTracker sInstance;
    /**
     * Holds class names, not instances, so it is guarded by the synchronized methods only.
     */
    private final Set<String> mAliveServices = new HashSet<>();

    private ServiceLifecycleTracker() {
    }

    public static ServiceLifecycleTracker getInstance() {
        if (sInstance == null) {
            synchronized (ServiceLifecycleTracker.class) {
                if (sInstance == null) {
                    sInstance = new ServiceLifecycleTracker();
                }
            }
        }
        return sInstance;
    }

    public synchronized void attach(Service service) {
        // Keyed by class name: a second live instance of the same class adds nothing, and
        // detaching either one removes the entry.
        mAliveServices.add(service.getClass().getName());
        Log.i(TAG, "attach " + service.getClass().getSimpleName() + ", alive=" + mAliveServices.size());
    }

    public synchronized void detach(Service service) {
        mAliveServices.remove(service.getClass().getName());
        Log.i(TAG, "detach " + service.getClass().getSimpleName() + ", alive=" + mAliveServices.size());
    }
}
