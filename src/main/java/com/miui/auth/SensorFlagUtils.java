/*
 * Reads two vendor fingerprint properties through SystemProperties on every call, with no caching.
 * When a property is unset, the defaults apply: 0 for the flags and false for the pinned switch.
 */
package com.miui.auth;

import miuix.core.util.SystemProperties;

/** The fingerprint sensor's flags as the device reports them in its system properties. */
public final class SensorFlagUtils {
    /** The sensor's placement flags; 2 marks a sensor that cannot serve a pinned window's pin pad. */
    public static int getFlagsSensor() {
        return SystemProperties.getInt("persist.vendor.sys.fp.sensor_flags", 0);
    }

    /** Whether a pinned window may still be unlocked by fingerprint. */
    public static boolean isPinnedFingerprintEnabled() {
        return SystemProperties.getBoolean("persist.vendor.sys.fp.pinned_enabled", false);
    }
}
