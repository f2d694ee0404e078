// Stand-in for the location SDK's PolarisManager, written from its callers in this tree.
package com.xiaomi.gnss.polaris.sdk;

import android.content.Context;

import com.xiaomi.gnss.polaris.sdk.exception.PolarisException;

/** Entry to the Polaris location service, which is not on this device: nothing connects. */
public class PolarisManager {
    public enum ServiceType { Geofence }

    private static PolarisManager sInstance;

    public static synchronized PolarisManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PolarisManager();
        }
        return sInstance;
    }

    public boolean isPolarisSupport() {
        return false;
    }

    public boolean isSubServiceSupport(ServiceType type) {
        return false;
    }

    public void connectPolarisServiceSync() throws PolarisException {
        throw new PolarisException("Polaris service not found");
    }

    public String getPolarisServerVersion() {
        return null;
    }

    public Object getSubService(ServiceType type) throws PolarisException {
        throw new PolarisException("Polaris service not found");
    }
}
