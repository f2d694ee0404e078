/*
 * Answers setup-state questions from the global provisioned setting and the build's international
 * flag; isCompatible and shouldLoad are both built on isProvisioned.
 */
package device;

import android.content.Context;
import android.provider.Settings;

/**
 * Device state checks for notices and services that must wait until the device is set up.
 */
public abstract class DeviceSetupUtils {
    /** The setup wizard has finished. */
    public static boolean isProvisioned(Context context) {
        // A missing setting reads as 0, so a device where it is unset counts as not provisioned;
        // any nonzero value counts as provisioned.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }

    /** Notices may be shown: the device is set up. */
    public static boolean isCompatible(Context context) {
        return isProvisioned(context);
    }

    /** International builds ask no CTA consent. */
    public static boolean isInternational(Context context) {
        // Reads a build constant; the context is not used.
        return miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    /** True when the CTA apps are left unloaded: the device is set up already, or international. */
    public static boolean shouldLoad(Context context) {
        // Example: a domestic device still in setup gives false; once provisioned, or on any
        // international build, it gives true.
        return isProvisioned(context) || isInternational(context);
    }
}
