// Stand-in for the maker's miui.os.Build, written from its callers in this tree.
package miui.os;

import android.os.SystemProperties;
import java.util.Locale;

/** The maker's build flags, read from this device's android.os.Build and system properties. */
public class Build extends android.os.Build {
    public static final boolean IS_INTERNATIONAL_BUILD = SystemProperties.get("ro.product.mod_device", "").contains("_global");
    public static final boolean IS_TABLET = SystemProperties.get("ro.build.characteristics", "").contains("tablet");
    public static final boolean IS_ALPHA_BUILD = SystemProperties.get("ro.product.mod_device", "").endsWith("_alpha");
    public static final boolean IS_DEBUGGABLE = SystemProperties.getInt("ro.debuggable", 0) == 1;
    public static final boolean IS_STABLE_VERSION = "user".equals(TYPE) && !IS_ALPHA_BUILD;
    public static final boolean IS_CM_CUSTOMIZATION = "cm".equals(SystemProperties.get("ro.carrier.name", ""));

    /** Region code: the region property, else the locale's country. */
    public static String getRegion() {
        return SystemProperties.get("ro.miui.region", Locale.getDefault().getCountry());
    }

    /** The user mode of the device (1: the simplified elderly mode), from "persist.sys.user_mode". */
    public static int getUserMode() {
        return SystemProperties.getInt("persist.sys.user_mode", 0);
    }

    public static boolean checkRegion(String region) {
        return region != null && region.equalsIgnoreCase(getRegion());
    }
}
