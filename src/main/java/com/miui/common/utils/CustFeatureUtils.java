/*
 * Wraps HyperOSCustFeatureResolve lookups for customization features and caches two facts when the
 * class loads: whether the ro.mi.os.custfeatureresolve property is set, and whether the platform
 * is API 36 or newer. Some checks also use the API level to choose between a feature flag and a
 * region check.
 */
package com.miui.common.utils;

import android.os.Build.VERSION;
import android.os.SystemProperties;
import android.util.Log;

import java.util.Collection;
import java.util.List;

import flags.DebugFlags;
import miui.os.Build;
import miui.os.HyperOSCustFeatureResolve;

public abstract class CustFeatureUtils {
    public static boolean custFeatureResolveEnabled;
    public static boolean isSdk36OrLater;

    static {
        // Starts as true and is cleared below when SDK_INT is under 36, so an SDK 35 device gets
        // false and an SDK 36 device keeps true.
        boolean z = true;
        custFeatureResolveEnabled = SystemProperties.getBoolean("ro.mi.os.custfeatureresolve", false);
        if (VERSION.SDK_INT < 36) {
            z = false;
        }
        isSdk36OrLater = z;
    }

    /**
     * Appends the resolved string list to the caller's collection. A null or empty list, or a null
     * collection, leaves everything untouched, and the debug log is written only when data is
     * about to be added.
     */
    public static void addCustFeatureStrings(String str, Collection collection) {
        List stringArray = HyperOSCustFeatureResolve.getStringArray(str);
        if (stringArray == null || stringArray.size() <= 0 || collection == null) {
            return;
        }
        if (DebugFlags.enabled) {
            StringBuilder m = new StringBuilder();
            m.append(str);
            m.append(" feature cotains data : ");
            m.append(stringArray);
            Log.d("CustFeatureUtils", m.toString());
        }
        collection.addAll(stringArray);
    }

    public static boolean isCustFeatureEnabled() {
        return false;
    }

    public static boolean isGameEyeCareEnabled() {
        return getCustFeatureBoolean("is_game_eye_care", false);
    }

    public static boolean isTrafficPurchaseSupported() {
        // Below API 36 the answer comes only from the build region check with "ID". From API 36
        // on, the config_support_traffic_purchase flag decides, and it defaults to false.
        return !isSdk36OrLater ? Build.checkRegion("ID") : getCustFeatureBoolean("config_support_traffic_purchase", false);
    }

    public static boolean getCustFeatureBoolean(String str, boolean z) {
        return HyperOSCustFeatureResolve.getBoolean(str, z);
    }
}
