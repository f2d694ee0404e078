/*
 * Keeps static, process-wide facts about the host app plus small PackageManager helpers. init runs
 * once: it stores the given context and reads the host's version code, version name, last update
 * time and package name, which the getters return (zero or null before init). getContext returns
 * either that context or a wrapped one built lazily, as ContextUtils decides. The other helpers
 * look up any package by name and report a failed lookup as null, false or an empty string rather
 * than throwing.
 */
package com.xiaomi.onetrack.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xiaomi.onetrack.util.ContextUtils;

/**
 * Stores information about the host application.
 **/
public class AppInfo {

    private static Context appContext;
    private static Context storedContext;
    private static int versionCode;
    private static String versionName;
    private static long lastUpdateTime;
    private static String packageName;
    private static volatile boolean initialized = false;

    public static Context getContext() {
        if (ContextUtils.needsWrappedContext(appContext)) {
            if (storedContext != null) {
                return storedContext;
            } else {
                // Double-checked under the class lock, so concurrent callers build the wrapped
                // context only once and all receive the same cached instance.
                synchronized (AppInfo.class) {
                    if (storedContext == null) {
                        storedContext = ContextUtils.createWrappedContext(appContext);
                    }
                }
                return storedContext;
            }
        }
        return appContext;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static void init(Context context) {
        // The volatile flag lets later calls skip the lock; it is set even when the lookup fails,
        // so a failed read is never retried and the version fields keep their defaults.
        if (initialized) {
            return;
        }
        synchronized (AppInfo.class) {
            if (!initialized) {
                appContext = context;
                try {
                    PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                    versionCode = packageInfo.versionCode;
                    versionName = packageInfo.versionName;
                    lastUpdateTime = packageInfo.lastUpdateTime;
                    packageName = appContext.getPackageName();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                initialized = true;
            }
        }
    }

    public static boolean isSystemPackage(Context context, String packageName) {
        try {
            // An unknown package makes getPackageInfo return null, so this dereference throws and
            // the catch yields false.
            ApplicationInfo applicationInfo = getPackageInfo(context, packageName, 0).applicationInfo;
            return isSystemApplication(applicationInfo);
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean isSystemApplication(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static Context getStoredContext() {
        // Returns the raw context given to init, never the wrapped one getContext may create.
        return appContext;
    }

    public static boolean hasPackage(Context context, String packageName) {
        PackageInfo pkgInfo = getPackageInfo(context, packageName, 0);
        // True only when the package resolves and carries an ApplicationInfo.
        return pkgInfo == null || pkgInfo.applicationInfo == null ? false : true;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(packageName, 0);
            return appInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }
}
