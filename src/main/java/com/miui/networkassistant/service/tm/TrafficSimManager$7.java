package com.miui.networkassistant.service.tm;

import android.app.usage.NetworkStatsManager;

import androidx.annotation.Nullable;

/**
 * Forwards threshold events, dropping the network type and passing only the subscriber id on.
 */
class TrafficSimManager$7 extends NetworkStatsManager.UsageCallback {
    final TrafficSimManager manager;
    final ITrafficDateUsageCallback callback;

    TrafficSimManager$7(TrafficSimManager manager, ITrafficDateUsageCallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    public void onThresholdReached(int networkType, @Nullable String subscriberId) {
        this.callback.onThresholdReached(subscriberId);
    }
}
