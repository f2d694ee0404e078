/*
 * Looks up package details through PackageManager: the version code of a given app or the calling
 * app, an integer meta-data value, and whether a package is installed. Each lookup turns an
 * unknown package into a logged fallback value instead of an exception.
 */
package com.miui.hybrid.accessory.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import logging.Logger;

/**
 * 应用工具类
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * 获取指定包名的版本号
     * @param context Context
     * @param packageName 包名
     * @return 版本号
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Any exception, not only an unknown package, is logged and leads to 0, so callers
            // cannot tell a failed lookup from a real version code of 0.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 16384);
        } catch (Exception e) {
            Logger.error(TAG, "Fail to getPackageInfo by " + packageName, e);
        }
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    /**
     * 获取当前应用的版本号
     * @param context Context
     * @return 版本号
     */
    public static int getVersionCode(Context context) {
        // Uses the context's own package name, so the result is this app's version code, or 0 on
        // failure.
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * 获取元数据
     * @param context Context
     * @param packageName 包名
     * @param name 元数据键
     * @param defaultValue 默认值
     * @return 值
     */
    public static int getMetaDataInt(Context context, String packageName, String name, int defaultValue) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 128);
            // An app with no meta-data block yields defaultValue. A block that lacks the key also
            // yields it, through getInt's default.
            if (applicationInfo.metaData == null) {
                return defaultValue;
            }
            return applicationInfo.metaData.getInt(name, defaultValue);
        } catch (NameNotFoundException e) {
            Logger.error(TAG, "Fail to getApplicationInfo by " + packageName, e);
            // An unknown package returns -2 rather than defaultValue, so callers can tell it apart
            // from a missing key unless defaultValue is itself -2.
            return -2;
        }
    }

    /**
     * 应用是否存在
     * @param context Context
     * @param packageName 包名
     * @return true 存在
     */
    public static boolean hasPackage(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            // A missing package is logged and reported as false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 128);
        } catch (NameNotFoundException e) {
            Logger.error(TAG, "Fail to getPackageInfo by " + packageName, e);
            return false;
        }
        if (packageInfo != null) {
            return true;
        }
        return false;
    }

}
