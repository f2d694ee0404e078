/*
 * Removes a usage callback from a NetworkStatsManager through one static method that forwards the
 * callback unchanged.
 */
package com.miui.networkassistant.service.tm;

import android.app.usage.NetworkStatsManager;

public abstract class NetworkStatsUnregisterHelper {
    public static void unregisterUsageCallback(NetworkStatsManager manager, NetworkStatsManager.UsageCallback callback) {
        manager.unregisterUsageCallback(callback);
    }
}
