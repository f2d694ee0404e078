package com.miui.support.drawable;

import device.CpuInfo;

public abstract class AnimSupport {
    private static Boolean cachedResult = null;

    /**
     * Computed on the first call and cached; true on low-end, middle-end or lite devices.
     */
    public static boolean shouldEnableAnim() {
        if (cachedResult == null) {
            boolean matches = true;
            if (!CpuInfo.isLowEndDevice() && !CpuInfo.isMiddleEndDevice() && !CpuInfo.isLiteDevice()) {
                matches = false;
            }
            cachedResult = Boolean.valueOf(matches);
        }
        return cachedResult.booleanValue();
    }
}
