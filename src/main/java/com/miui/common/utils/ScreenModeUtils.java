/*
 * Both checks defer to DeviceWindowUtils: isSupported asks about the device and needs no context,
 * while isEnabled asks about the given context's window.
 */
package com.miui.common.utils;

import android.content.Context;

/** The large-screen mode of a fold or tablet: offered by such a device, on while the window is large. */
public class ScreenModeUtils {
    public static boolean isSupported() {
        return DeviceWindowUtils.isLargeScreenDevice();
    }

    public static boolean isEnabled(Context context) {
        return DeviceWindowUtils.isLargeScreen(context);
    }
}
