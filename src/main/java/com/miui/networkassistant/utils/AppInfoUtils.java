/*
 * Reads an installed package's version and manifest meta-data through PackageManager. A missing
 * package gives -1 or an empty string instead of an exception. isExcludedApp sorts out system apps
 * and uids below the app range.
 */
package com.miui.networkassistant.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * An installed package's version and manifest meta-data; a missing package gives -1 or "".
 */
public class AppInfoUtils {
    private static PackageInfo packageInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is turned into null here, which is how the public methods tell
            // that the package is missing.
            return null;
        }
    }

    public static long versionCode(Context context, String pkg) {
        PackageInfo info = packageInfo(context, pkg);
        // getLongVersionCode includes the high bits of the version code.
        return info == null ? -1 : info.getLongVersionCode();
    }

    public static String versionName(Context context, String pkg) {
        PackageInfo info = packageInfo(context, pkg);
        // Both a missing package and a package with no versionName give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String metaData(Context context, String pkg, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Meta-data of any type comes back as text, so an integer 5 gives "5". A missing key,
            // or no meta-data at all, gives "".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** System apps and non-app uids, which the package-added broadcast list leaves out. */
    public static boolean isExcludedApp(ApplicationInfo info) {
        // Process.FIRST_APPLICATION_UID is the first uid given to ordinary apps, so any smaller
        // uid belongs to the system.
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.uid < android.os.Process.FIRST_APPLICATION_UID;
    }
}
