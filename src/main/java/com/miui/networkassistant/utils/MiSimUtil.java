/*
 * Holds the single virtual-SIM query the network assistant makes, as a static method taking the
 * caller's context.
 */
package com.miui.networkassistant.utils;

import android.content.Context;

/** Mi virtual SIM state. */
public class MiSimUtil {
    /**
     * Whether the virtual SIM asks for a self-detection of the physical SIM. No virtual SIM
     * service is present in this build, so it never does.
     */
    public static boolean getIsShouldSendVSPhysicalSIMSelfDetection(Context context) {
        return false;
    }
}
