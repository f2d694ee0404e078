/*
 * Classifies the device by its low-RAM flag and total memory and caches the tier in a static on
 * the first getTier call. Every other getter is an alias of getTier, and useButtonRadius turns the
 * tier into a yes or no.
 */
package FeatureFlags;

import android.app.ActivityManager;
import android.os.Process;

/**
 * The device's performance tier, which picks lighter or richer UI: 0 for a low-RAM device, else
 * 1, 2 or 3 by total memory (under 4 GiB, under 8 GiB, 8 GiB and more). Worked out once.
 */
public class DeviceTierUtils {
    /**
     * Declared long so that 4 * GIB and 8 * GIB are computed as long; as int, 4 * 2^30 would
     * overflow to 0.
     */
    private static final long GIB = 1024L * 1024 * 1024;
    /**
     * -1 means not yet computed; getTier is synchronized, so concurrent first calls compute and
     * assign it only once.
     */
    private static int tier = -1;

    public static synchronized int getTier() {
        if (tier < 0) {
            long total = Process.getTotalMemory();
            // The low-RAM flag wins over size, so a flagged device is tier 0 whatever its memory.
            // Example: an unflagged device reporting 6 GiB fails the 4 GiB test and passes the 8
            // GiB one, giving tier 2.
            if (ActivityManager.isLowRamDeviceStatic()) {
                tier = 0;
            } else if (total < 4 * GIB) {
                tier = 1;
            } else if (total < 8 * GIB) {
                tier = 2;
            } else {
                tier = 3;
            }
        }
        return tier;
    }

    public static int getDeviceTier() {
        return getTier();
    }

    public static int getTierLevel() {
        return getTier();
    }

    public static int getLevel() {
        return getTier();
    }

    public static int getDeviceLevel() {
        return getTier();
    }

    public static int deviceLevel() {
        return getTier();
    }

    /** Buttons get the plain corner radius on tiers above 1, the capsule radius below. */
    public static boolean useButtonRadius() {
        return getTier() > 1;
    }
}
