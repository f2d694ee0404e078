/*
 * Wraps PackageManager, ActivityManager and DownloadManager calls in static helpers. These turn
 * missing packages and unresolvable intents into null, -1, an empty string or false instead of
 * exceptions. Many methods are aliases that forward to one implementation, so changing a base
 * method changes all its aliases. Lookups use either the passed context or the app-wide context
 * from AppContextHolder, and the per-user variants take an explicit user id. Starts add
 * FLAG_ACTIVITY_NEW_TASK when the context is not an activity and report failure as false.
 */
package com.miui.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.miui.common.AppContextHolder;

import java.util.List;

/** Package lookups (info, labels, versions, meta-data) and safe activity starts. */
public class ActivityLauncher {
    private static final String TAG = "ActivityLauncher";

    // ---- package info
    public static PackageInfo getPackageInfo(Context context, String pkg, int flags) {
        // A package that is not installed gives null rather than an exception. Other failures from
        // the package manager are not caught.
        try {
            return context.getPackageManager().getPackageInfo(pkg, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static PackageInfo getPackageInfo(Context context, String pkg) {
        // With flags 0, the result's applicationInfo.metaData is not filled in, so the meta-data
        // getters below see none for it.
        return getPackageInfo(context, pkg, 0);
    }

    public static PackageInfo getPackageInfo(Context context, String pkg, PackageManager pm) {
        // The context is not used; the given package manager answers, with flags 0.
        try {
            return pm.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static PackageInfo getPackageInfoForUser(Context context, String pkg, PackageManager pm, int userId) {
        // Looks up the package for the given user only. A package installed for another user still
        // gives null here.
        try {
            return pm.getPackageInfoAsUser(pkg, 0, userId);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static List<PackageInfo> getInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    public static ApplicationInfo getApplicationInfo(Context context, String pkg) {
        try {
            // GET_META_DATA is what fills ApplicationInfo.metaData, which getMetaData below relies
            // on.
            return context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** {@code packageManagerService} is the IPackageManager binder proxy. */
    public static ApplicationInfo getApplicationInfo(Object packageManagerService, String pkg, int userId) {
        // Accepts a plain Object and casts it here. A wrong type, a remote failure or any other
        // exception is logged and gives null.
        try {
            return ((IPackageManager) packageManagerService).getApplicationInfo(pkg, 0L, userId);
        } catch (Exception e) {
            Log.w(TAG, "getApplicationInfo " + pkg, e);
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String pkg, int userId) {
        // Installed means the per-user lookup finds the package. The two methods below are aliases
        // of this one.
        return getPackageInfoForUser(context, pkg, context.getPackageManager(), userId) != null;
    }

    public static boolean isPackageInstalledForUser(Context context, String pkg, int userId) {
        return isPackageInstalled(context, pkg, userId);
    }

    public static boolean isInstalledForUser(Context context, String pkg, int userId) {
        return isPackageInstalled(context, pkg, userId);
    }

    // ---- labels
    public static String getAppLabel(Context context, ApplicationInfo info) {
        // A null info gives an empty string.
        return info == null ? "" : info.loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppLabel(Context context, String pkg) {
        ApplicationInfo info = getApplicationInfo(context, pkg);
        // An unknown package gives the package name itself as its label.
        return info == null ? pkg : getAppLabel(context, info);
    }

    public static String loadAppLabel(Context context, ApplicationInfo info) {
        return getAppLabel(context, info);
    }

    public static String getAppName(Context context, String pkg) {
        return getAppLabel(context, pkg);
    }

    // ---- versions
    public static int getVersionCode(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg, 0);
        // -1 marks a package that is not installed, since real version codes are not negative.
        return info == null ? -1 : info.versionCode;
    }

    public static int getPackageVersionCode(Context context, String pkg) {
        return getVersionCode(context, pkg);
    }

    public static int getAppVersion(Context context, String pkg) {
        return getVersionCode(context, pkg);
    }

    public static String getVersionName(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg, 0);
        // An empty string marks a package that is not installed.
        return info == null ? "" : info.versionName;
    }

    /** This app's own version name. */
    public static String getVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    // ---- meta-data
    public static boolean getBooleanMetaData(PackageInfo info, String key) {
        // Any missing link gives false: no info, no application info, no meta-data bundle, or no
        // such key.
        return info != null && info.applicationInfo != null && info.applicationInfo.metaData != null
                && info.applicationInfo.metaData.getBoolean(key, false);
    }

    public static int getIntMetaData(PackageInfo info, String key) {
        // Any missing link, or an absent key, gives 0, so 0 cannot tell a stored 0 from no value.
        return info == null || info.applicationInfo == null || info.applicationInfo.metaData == null
                ? 0 : info.applicationInfo.metaData.getInt(key, 0);
    }

    /** The application meta-data of {@code pkg}, null when it isn't installed or has none. */
    public static Bundle getMetaData(String pkg) {
        // Uses the app-wide context, so it can be called without a context.
        ApplicationInfo info = getApplicationInfo(AppContextHolder.getContext(), pkg);
        return info == null ? null : info.metaData;
    }

    public static Bundle getAppMetaData(String pkg) {
        return getMetaData(pkg);
    }

    public static Bundle queryBundle(String pkg) {
        return getMetaData(pkg);
    }

    // ---- kinds of app
    public static boolean isSystemApp(ApplicationInfo info) {
        // Counts both preinstalled apps and preinstalled apps that were later updated as system
        // apps. A null info is not a system app.
        return info != null && (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    public static boolean isSystemApp(PackageInfo info) {
        return info != null && isSystemApp(info.applicationInfo);
    }

    /** An enabled, non-system app. */
    public static boolean isValidApp(ApplicationInfo info) {
        // A null info is not valid.
        return info != null && info.enabled && !isSystemApp(info);
    }

    public static boolean shouldShowSharedUidApps(ApplicationInfo info) {
        return info != null && !isSystemApp(info);
    }

    /** This app itself and system apps are left out. */
    public static boolean isExcludedPackage(Context context, String pkg) {
        // A package that is not installed gives null info here, which is not a system app, so it
        // is excluded only if it is this app.
        return context.getPackageName().equals(pkg) || isSystemApp(getApplicationInfo(context, pkg));
    }

    /** An app that has no launcher entry. */
    public static boolean isHiddenApp(Context context, String pkg) {
        // Any package without a launch intent counts as hidden, including one that is not
        // installed.
        return context.getPackageManager().getLaunchIntentForPackage(pkg) == null;
    }

    public static String getDefaultHomePackage(Context context) {
        // MATCH_DEFAULT_ONLY keeps only activities in the default category. A null result, or one
        // with no activity info, gives null.
        ResolveInfo info = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    // ---- launching
    public static ResolveInfo resolveLaunchActivity(Context context, String pkg, PackageManager pm) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        // Takes the first match in the order the package manager returns. An empty or null list
        // gives null.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static ResolveInfo queryLauncherActivity(Context context, String pkg, PackageManager pm) {
        return resolveLaunchActivity(context, pkg, pm);
    }

    public static Intent getLaunchIntentForUser(Context context, String pkg, PackageManager pm, int userId) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // queryIntentActivitiesAsUser asks on behalf of the given user, so results follow that
        // user's installs.
        List<ResolveInfo> list = pm.queryIntentActivitiesAsUser(intent, 0, userId);
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Reuses the query intent: it clears the package filter and names the first matching
        // activity explicitly. NEW_TASK lets a caller without an activity start it.
        return intent.setPackage(null).setClassName(pkg, list.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // A null intent counts as not resolvable.
        return intent != null && context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        return canResolveIntent(context, intent);
    }

    public static boolean canStart(Context context, Intent intent) {
        return canResolveIntent(context, intent);
    }

    /** Resolvable by an activity of {@code pkg}. */
    public static boolean canResolve(Context context, Intent intent, String pkg) {
        // Copies the intent before setting the package, so the caller's intent keeps its own
        // package.
        return canResolveIntent(context, new Intent(intent).setPackage(pkg));
    }

    /** Starts {@code intent}; false when nothing can handle it. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                // Starting from a context that is not an activity needs a new task. The flag is
                // added to the caller's intent object itself.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "startActivitySafely " + intent, e);
            return false;
        }
    }

    public static boolean tryStart(Context context, Intent intent) {
        return startActivitySafely(context, intent);
    }

    /** For result from an activity, a plain start otherwise. */
    public static boolean startActivityForResult(Context context, Intent intent, int requestCode) {
        if (!(context instanceof Activity)) {
            // Without an activity there is nowhere to deliver a result, so the request code is
            // dropped and a plain start is made.
            return startActivitySafely(context, intent);
        }
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "startActivityForResult " + intent, e);
            return false;
        }
    }

    public static boolean launchForResult(Context context, Intent intent, int requestCode) {
        return startActivityForResult(context, intent, requestCode);
    }

    public static void openAppDetails(Context context, String pkg) {
        // Opens the system app details screen for a package URI such as package:pkg. Any failure
        // is only logged.
        startActivitySafely(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null)));
    }

    // ---- processes
    public static void forceStopPackage(ActivityManager am, String pkg) {
        am.forceStopPackage(pkg);
    }

    public static void forceStopApp(Context context, String pkg) {
        // Looks up the activity manager from the context and forwards to forceStopPackage.
        forceStopPackage((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE), pkg);
    }

    /** A newly restricted app loses its cached processes, so the restriction holds from its next start. */
    public static void handleRestrictedApp(Context context, String pkg) {
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(pkg);
    }

    // ---- screen and downloads
    public static boolean isLargeScreen() {
        // 600 dp smallest width is the threshold: a phone at 393 dp gives false, and a tablet at
        // 800 dp gives true.
        return AppContextHolder.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isFoldable() {
        // Foldable is taken to mean the device reports a hinge angle sensor.
        return AppContextHolder.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    /** 1 while a download of the download manager is running, else 0. */
    public static int getDownloadState() {
        DownloadManager dm = (DownloadManager) AppContextHolder.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // Try-with-resources closes the cursor on every path. A null cursor counts as no running
        // download.
        try (Cursor c = dm.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_RUNNING))) {
            return c != null && c.getCount() > 0 ? 1 : 0;
        } catch (RuntimeException e) {
            // A failing download manager query is treated as no running download.
            return 0;
        }
    }
}
