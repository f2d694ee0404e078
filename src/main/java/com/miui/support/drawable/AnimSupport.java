/*
 * Answers true when the device ranks as low-end, middle-end or lite; the device level is queried
 * on the first call and cached.
 */
package com.miui.support.drawable;

import device.DevicePerformanceLevel;

public abstract class AnimSupport {
    private static Boolean cachedResult = null;

    public static boolean shouldEnableAnim() {
        // Null marks the answer as not yet computed.
        if (cachedResult == null) {
            boolean matches = true;
            if (!DevicePerformanceLevel.isLowEndDevice() && !DevicePerformanceLevel.isMiddleEndDevice() && !DevicePerformanceLevel.isLiteDevice()) {
                matches = false;
            }
            cachedResult = Boolean.valueOf(matches);
        }
        return cachedResult.booleanValue();
    }
}
