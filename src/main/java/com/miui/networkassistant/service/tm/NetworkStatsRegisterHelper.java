/*
 * Registers a NetworkStatsManager usage callback through one static method that forwards every
 * argument unchanged.
 */
package com.miui.networkassistant.service.tm;

import android.app.usage.NetworkStatsManager;

public abstract class NetworkStatsRegisterHelper {
    /**
     * Android calls the callback once usage for that network type and subscriber passes
     * thresholdBytes.
     */
    public static void registerUsageCallback(NetworkStatsManager manager, int networkType, String subscriberId, long thresholdBytes, NetworkStatsManager.UsageCallback callback) {
        manager.registerUsageCallback(networkType, subscriberId, thresholdBytes, callback);
    }
}
