/*
 * A single-method listener; the subscriber id tells which SIM passed its threshold.
 */
package com.miui.networkassistant.service.tm;

/**
 * Told when a SIM's mobile data use passes the registered threshold.
 */
public interface ITrafficDateUsageCallback {
    void onThresholdReached(String subscriberId);
}
