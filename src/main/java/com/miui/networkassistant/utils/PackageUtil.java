/*
 * Wraps PackageManager lookups so callers get a sentinel value instead of a checked exception. The
 * intent check reports whether any activity would accept the intent. Every call asks the
 * PackageManager anew, and nothing is cached.
 */
package com.miui.networkassistant.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Installed-package lookups: uid, version code, whether an intent has a target.
 */
public class PackageUtil {
    /** The package's uid, -1 when it is not installed. */
    public static int getUidByPackageName(Context context, String pkg) {
        try {
            // Flag 0 requests no extra metadata; only uid is read.
            return context.getPackageManager().getApplicationInfo(pkg, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** The package's version code, 0 when it is not installed. */
    public static int getAppVersionCode(PackageManager pm, String pkg) {
        try {
            PackageInfo info = pm.getPackageInfo(pkg, 0);
            // Reads the legacy int versionCode field.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isIntentExist(Context context, Intent intent) {
        // Any matching activity counts, because flags 0 does not limit the query to
        // default-category activities; an empty list means no app can start the intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
