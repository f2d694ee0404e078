/*
 * Decides whether a package escapes the auto-start restriction. A static list, built once at class
 * load, names packages that count as exempt even when restricted; one extra package is added only
 * on carrier-customized builds.
 */
package com.miui.permission;

import android.app.AppOpsManagerCompat;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

public class AutoStartUtil {
    public static final List<String> HIDDEN_AUTOSTART_APPS = new ArrayList<>();
    public static final String TAG = "AutoStartUtil";

    static {
        HIDDEN_AUTOSTART_APPS.add("com.miui.guardprovider");
        HIDDEN_AUTOSTART_APPS.add("com.xiaomi.account");
        HIDDEN_AUTOSTART_APPS.add("com.miui.virtualsim");
        if (Build.IS_CM_CUSTOMIZATION) {
            HIDDEN_AUTOSTART_APPS.add("com.greenpoint.android.mc10086.activity");
        }
    }

    public static boolean isExemptFromAutoStartRestriction(PackageInfo packageInfo) {
        // A package that is not restricted is exempt at once; a restricted package is exempt only
        // if it is in the list.
        if (!AppOpsManagerCompat.isAutoStartRestriction(packageInfo.packageName)) {
            return true;
        }
        return HIDDEN_AUTOSTART_APPS.contains(packageInfo.packageName);
    }
}
