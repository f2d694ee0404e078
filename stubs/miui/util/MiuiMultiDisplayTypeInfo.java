// Stand-in for the maker's miui.util.MiuiMultiDisplayTypeInfo, written from its callers in this tree.
package miui.util;

import android.os.SystemProperties;

/** The device's display build, from boolean system properties. */
public class MiuiMultiDisplayTypeInfo {
    public static boolean isFlipDevice() {
        return SystemProperties.getBoolean("ro.config.is_flip_device", false);
    }

    public static boolean isIndependentRearDevice() {
        return SystemProperties.getBoolean("ro.config.is_independent_rear_device", false);
    }
}
