// Stand-in for the location SDK's PolarisGeofenceService, written from its callers in this tree.
package com.xiaomi.gnss.polaris.sdk.geofence;

import android.content.ComponentName;

import com.xiaomi.gnss.polaris.geofence.MiGeofence;
import com.xiaomi.gnss.polaris.sdk.exception.PolarisException;

import java.util.List;

/** The geofence part of the Polaris location service. */
public interface PolarisGeofenceService {
    int addGeofence(MiGeofence geofence, int flags) throws PolarisException;

    void deleteGeofence(MiGeofence geofence) throws PolarisException;

    List<MiGeofence> listGeofence() throws PolarisException;

    ComponentName getComponent() throws PolarisException;

    void registerComponent(ComponentName component) throws PolarisException;

    void unregisterComponent() throws PolarisException;
}
