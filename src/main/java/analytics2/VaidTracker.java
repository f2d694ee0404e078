/*
 * Reports to analytics whether this device's own vaid matches the vaid the id provider returns for
 * each package in a fixed list, and records the allow_oaid_used secure setting. Both entry points
 * do nothing unless the current user id is 0. trackVaidDiff queries the provider through
 * ContentResolver.call once per listed package and sends all the results together as one event.
 * trackOaidUsage sends a single numeric event.
 */
package analytics2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.miui.analytics.AnalyticsUtil;
import com.miui.common.utils.UserUtils;

import idprovider.VaidHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class VaidTracker {
    /**
     * Filled once in the static block; its order sets the order of provider queries in
     * trackVaidDiff.
     */
    private static final List<String> TRACKED_PACKAGES;

    static {
        ArrayList<String> list = new ArrayList<>();
        TRACKED_PACKAGES = list;
        list.add("com.miui.personalassistant");
        list.add("com.android.thememanager");
        list.add("com.miui.home");
    }

    /**
     * Dots are replaced in the whole joined string, prefix included; for example "idprovider" and
     * "platform_vaid_diff" give "idprovider_platform_vaid_diff".
     */
    private static String joinKey(String prefix, String name) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("_");
        sb.append(name);
        return sb.toString().replace(".", "_");
    }

    public static void trackVaidDiff(Context context) {
        String ownVaid;
        // Returns early for any non-zero user or an empty own vaid, so no event is sent at all in
        // those cases.
        if (UserUtils.getUserId() != 0 || TextUtils.isEmpty((ownVaid = VaidHelper.getVaid(context)))) {
            return;
        }
        Uri providerUri = Uri.parse("content://com.miui.idprovider");
        // One Bundle serves every query; its packageName entry is overwritten on each pass.
        Bundle bundle = new Bundle();
        HashMap hashMap = new HashMap();
        for (String packageName : TRACKED_PACKAGES) {
            bundle.putString("packageName", packageName);
            Bundle result = context.getContentResolver().call(providerUri, "getVaidForPackage", (String) null, bundle);
            // A package whose call returns null or an empty vaid gets no map entry, so the event
            // can carry fewer keys than there are listed packages.
            if (result != null) {
                String vaid = result.getString("vaid");
                if (!TextUtils.isEmpty(vaid)) {
                    // Value 0 means the package's vaid equals the own one and 1 means it differs;
                    // a package a.b.c is stored under diff_vaid_a_b_c.
                    if (TextUtils.equals(ownVaid, vaid)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("diff_vaid_");
                        sb.append(packageName.replace(".", "_"));
                        hashMap.put(sb.toString(), 0);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("diff_vaid_");
                        sb.append(packageName.replace(".", "_"));
                        hashMap.put(sb.toString(), 1);
                    }
                }
            }
        }
        AnalyticsUtil.trackEvent(joinKey("idprovider", "platform_vaid_diff"), hashMap);
    }

    public static void trackOaidUsage(Context context) {
        if (UserUtils.getUserId() != 0) {
            return;
        }
        // Reads the setting with a fallback of 1, so an unset value is reported as 1.
        AnalyticsUtil.recordNumericEvent("idprovider", "allow_oaid_used", Settings.Secure.getInt(context.getContentResolver(), "allow_oaid_used", 1));
    }
}
