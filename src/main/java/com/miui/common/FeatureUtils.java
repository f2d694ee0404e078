/*
 * Reads one boolean system property on every call, and falls back to false when the property is
 * unset.
 */
package com.miui.common;

import miuix.core.util.SystemProperties;

/**
 * Whether the system offers bubble-up (heads-up in a floating window) notifications; a system
 * property.
 */
public class FeatureUtils {

    public static boolean isSupported() {
        return SystemProperties.getBoolean("persist.sys.bubble_up_notification", false);
    }
}
