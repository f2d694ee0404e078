package device;

import FeatureFlags.DeviceTierUtils;

/**
 * The device's performance class, read from its tier (see DeviceTierUtils): lite is a low-RAM
 * device, low end is tier 1 or below, middle end is tier 2.
 */
public final class DevicePerformanceLevel {
    private DevicePerformanceLevel() {
    }

    public static boolean isLiteDevice() {
        return DeviceTierUtils.getTier() == 0;
    }

    public static boolean isLowEndDevice() {
        return DeviceTierUtils.getTier() <= 1;
    }

    public static boolean isMiddleEndDevice() {
        return DeviceTierUtils.getTier() == 2;
    }
}
