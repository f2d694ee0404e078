package device;

import android.content.Context;
import android.provider.Settings;

/**
 * Device state checks for notices and services that must wait until the device is set up.
 */
public abstract class DeviceUtil2 {
    /** The setup wizard has finished. */
    public static boolean isProvisioned(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }

    /** Notices may be shown: the device is set up. */
    public static boolean isCompatible(Context context) {
        return isProvisioned(context);
    }
}
