// Stand-in for the maker's miui.provider.ExtraNetwork, written from its callers in this tree.
package miui.provider;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Per-app network restrictions, kept as comma-separated package lists in the global settings
 * "restrict_mobile_SLOT" and "restrict_wifi".
 */
public class ExtraNetwork {
    private static boolean listed(Context context, String key, String pkg) {
        String v = Settings.Global.getString(context.getContentResolver(), key);
        return !TextUtils.isEmpty(v) && Arrays.asList(v.split(",")).contains(pkg);
    }

    private static void set(Context context, String key, String pkg, boolean restrict) {
        String v = Settings.Global.getString(context.getContentResolver(), key);
        List<String> list = new ArrayList<>(TextUtils.isEmpty(v) ? new ArrayList<>() : Arrays.asList(v.split(",")));
        list.remove(pkg);
        if (restrict) list.add(pkg);
        Settings.Global.putString(context.getContentResolver(), key, TextUtils.join(",", list));
    }

    public static boolean isMobileRestrict(Context context, String pkg, int slot) {
        return listed(context, "restrict_mobile_" + slot, pkg);
    }

    public static boolean setMobileRestrict(Context context, String pkg, boolean restrict, int slot) {
        set(context, "restrict_mobile_" + slot, pkg, restrict);
        return true;
    }

    public static boolean isWifiRestrict(Context context, String pkg) {
        return listed(context, "restrict_wifi", pkg);
    }

    public static boolean setWifiRestrict(Context context, String pkg, boolean restrict) {
        set(context, "restrict_wifi", pkg, restrict);
        return true;
    }
}
