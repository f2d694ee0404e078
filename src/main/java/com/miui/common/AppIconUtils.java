/*
 * Wraps reflective and package-manager calls so that failures come back as null or false instead
 * of exceptions. One method lists installed applications through ActivityThread's package manager,
 * picking the parameter types by SDK level; one loads an application's icon; and one checks
 * whether a package exists for user 999 when UserUtils reports that such a user exists.
 */
package com.miui.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.miui.common.utils.UserUtils;

import java.util.List;

import app.turbo.util.ReflectUtils;
import reflect.ReflectionUtils;

public abstract class AppIconUtils {

    /**
     * Lists installed applications through ActivityThread's package manager; null on failure.
     */
    public static List getInstalledApplications(int moreInfo, int uid) {
        List allApps;
        List list = null;
        try {
            // Above S_V2 the call is looked up with a long flags parameter, otherwise with an int
            // one; the same moreInfo value is passed either way, and the returned object is
            // unwrapped with getList.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                allApps = (List) reflect.ReflectChain.ReflectBuilder.forClass("android.app.ActivityThread").callStatic("getPackageManager", null).asBuilder()
                        .call("getInstalledApplications", new Class[]{long.class, int.class}, moreInfo, uid).asBuilder()
                        .call("getList", null).get();
            } else {
                allApps = (List) reflect.ReflectChain.ReflectBuilder.forClass("android.app.ActivityThread").callStatic("getPackageManager", null).asBuilder()
                        .call("getInstalledApplications", new Class[]{int.class, int.class}, moreInfo, uid).asBuilder()
                        .call("getList", null).get();
            }
            // Assigned only after the whole chain succeeds, so any reflective failure leaves list
            // null for the caller.
            list = allApps;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Loads the icon of the given application, or returns null on failure.
     */
    public static Drawable getApplicationIcon(PackageManager packageManager, ApplicationInfo info) {
        // Either argument being null short-circuits to null before loadIcon is tried.
        if (packageManager == null || info == null) {
            return null;
        }
        try {
            return info.loadIcon(packageManager);
        } catch (Exception e) {
            Log.e("PackageManagerCompat", "getApplicationIcon: ", e);
            return null;
        }
    }

    /**
     * Checks via getPackageInfoAsUser whether the package exists for user 999.
     */
    public static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        // Without that user there is nothing to query, so the method answers false without
        // reflection.
        if (!UserUtils.hasXSpaceUser()) {
            return false;
        }
        try {
            // Flags 0 and user id 999; a non-null PackageInfo means installed, while a thrown
            // lookup failure falls through to false.
            return (PackageInfo) ReflectionUtils.invokeObjectMethod(packageManager, "getPackageInfoAsUser", new Class[]{String.class, int.class, int.class}, packageName, 0, 999) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
