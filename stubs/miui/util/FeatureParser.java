// Stand-in for the maker's miui.util.FeatureParser, written from its callers in this tree.
package miui.util;

import android.os.SystemProperties;
import android.text.TextUtils;

/** Device features, read from "ro.feature.NAME" system properties (int arrays comma-separated). */
public class FeatureParser {
    private static String get(String name) {
        return SystemProperties.get("ro.feature." + name, "");
    }

    /**
     * Ignores type here: any non-empty property counts, unlike the library, which looks for the
     * feature under that type.
     */
    public static boolean hasFeature(String name, int type) {
        return !TextUtils.isEmpty(get(name));
    }

    public static String getString(String name) {
        String v = get(name);
        return TextUtils.isEmpty(v) ? null : v;
    }

    public static boolean getBoolean(String name, boolean def) {
        return SystemProperties.getBoolean("ro.feature." + name, def);
    }

    public static int getInteger(String name, int def) {
        return SystemProperties.getInt("ro.feature." + name, def);
    }

    public static int[] getIntArray(String name) {
        String v = get(name);
        if (TextUtils.isEmpty(v)) return null;
        String[] parts = v.split(",");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = Integer.parseInt(parts[i].trim());
        return out;
    }
}
