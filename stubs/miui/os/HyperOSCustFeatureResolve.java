// Stand-in for the maker's miui.os.HyperOSCustFeatureResolve, written from its callers in this tree.
package miui.os;

import android.os.SystemProperties;
import android.text.TextUtils;
import java.util.Arrays;
import java.util.List;

/** Customisation features, read from "ro.cust.feature.NAME" system properties (lists comma-separated). */
public class HyperOSCustFeatureResolve {
    public static boolean getBoolean(String name, boolean def) {
        return SystemProperties.getBoolean("ro.cust.feature." + name, def);
    }

    public static List<String> getStringArray(String name) {
        String v = SystemProperties.get("ro.cust.feature." + name, "");
        return TextUtils.isEmpty(v) ? null : Arrays.asList(v.split(","));
    }
}
