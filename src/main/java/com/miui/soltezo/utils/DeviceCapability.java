/*
 * Reports the device as capable unless HardwareSupportUtils judges the application's hardware to
 * be low-end.
 */
package com.miui.soltezo.utils;

import com.miui.securitycenter.Application;

/**
 * Whether the device can run the casual-mode entrance. Low-end devices cannot.
 */
public abstract class DeviceCapability {

    public static boolean isSupported() {
        return !HardwareSupportUtils.isLowEnd(Application.getInstance());
    }
}
