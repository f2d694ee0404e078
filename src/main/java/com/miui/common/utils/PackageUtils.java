package com.miui.common.utils;

import android.content.Context;
import android.util.Log;

public abstract class PackageUtils {
    /**
     * Any lookup failure, including an unknown package, is logged and reported as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            Log.e("PackageUtils", "package not install, pkg=" + packageName);
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }
}
