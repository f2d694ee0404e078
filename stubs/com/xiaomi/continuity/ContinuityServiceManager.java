// Stand-in for the cross-device SDK's ContinuityServiceManager, written from its callers in this tree.
package com.xiaomi.continuity;

import android.content.Context;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Looks up the binders of the cross-device service. That service is not on this device, so no
 * binder is found and the listeners are only kept.
 */
public class ContinuityServiceManager {
    private static ContinuityServiceManager sInstance;

    private final List<ContinuityServiceListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized ContinuityServiceManager getServiceManager(Context context) {
        if (sInstance == null) {
            sInstance = new ContinuityServiceManager();
        }
        return sInstance;
    }

    public IBinder getService(String name) {
        return null;
    }

    public void unbindService(String name) {
        for (ContinuityServiceListener listener : listeners) {
            listener.onDisconnected(this);
        }
    }

    public void addServiceListener(ContinuityServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeServiceListener(ContinuityServiceListener listener) {
        listeners.remove(listener);
    }
}
