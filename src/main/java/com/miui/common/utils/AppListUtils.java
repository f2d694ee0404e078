/*
 * Answers app questions from the package manager: labels, versions, whether a package is
 * installed, system or platform-signed, and turning components on or off. Most methods pass
 * straight through to ActivityLauncher and keep no state. The signature checks and component
 * switches use the context held by AppContextHolder, so that holder must have a context before
 * they are called.
 */
package com.miui.common.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.format.Formatter;

import com.miui.antivirus.activity.AppItemInfo;
import com.miui.common.AppContextHolder;

import java.util.concurrent.atomic.AtomicBoolean;

/** App list helpers: labels, versions, install and signature checks, component switches. */
public class AppListUtils {

    public static String getAppLabel(Context context, ApplicationInfo info) {
        return ActivityLauncher.getAppLabel(context, info);
    }

    public static String getAppLabel(Context context, String pkg) {
        return ActivityLauncher.getAppLabel(context, pkg);
    }

    public static String getAppName(Context context, String pkg) {
        return ActivityLauncher.getAppName(context, pkg);
    }

    public static int getVersionCode(Context context, String pkg) {
        return ActivityLauncher.getVersionCode(context, pkg);
    }

    public static boolean isInstalled(Context context, String pkg) {
        return ActivityLauncher.getPackageInfo(context, pkg) != null;
    }

    public static boolean isInstalledAsUser(Context context, String pkg, int userId) {
        return ActivityLauncher.isInstalledForUser(context, pkg, userId);
    }

    public static boolean isInstalledForUser(Context context, String pkg, int userId) {
        return ActivityLauncher.isInstalledForUser(context, pkg, userId);
    }

    public static boolean isSystemApp(ApplicationInfo info) {
        return ActivityLauncher.isSystemApp(info);
    }

    public static boolean isThirdPartyApp(ApplicationInfo info) {
        // FLAG_SYSTEM stays set on an updated system app, so such an app is not counted as
        // third-party. A null info gives false.
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    /** Signed with the platform key (the same certificate as the "android" package). */
    public static boolean isPlatformSigned(PackageInfo info) {
        // checkSignatures compares the certificates of the two installed packages, so a
        // PackageInfo whose package is not installed cannot match.
        return info != null && AppContextHolder.getContext().getPackageManager()
                .checkSignatures("android", info.packageName) == PackageManager.SIGNATURE_MATCH;
    }

    public static boolean isSystemSigned(PackageInfo info) {
        return isPlatformSigned(info);
    }

    /** A system app, or one signed with this app's own certificate. */
    public static boolean isTrustedPackage(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = ActivityLauncher.getApplicationInfo(context, pkg);
        // The system check comes first and short-circuits. The signature check still runs when the
        // package is unknown; that returns a non-match code, so the result is false.
        return (info != null && isSystemApp(info))
                || pm.checkSignatures(context.getPackageName(), pkg) == PackageManager.SIGNATURE_MATCH;
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        return ActivityLauncher.isIntentResolvable(context, intent);
    }

    public static ResolveInfo queryResolveInfo(Context context, String pkg) {
        return ActivityLauncher.queryLauncherActivity(context, pkg, context.getPackageManager());
    }

    public static boolean tryStartActivity(Context context, Intent intent) {
        return ActivityLauncher.tryStart(context, intent);
    }

    public static String getCurrentProcessName(Context context) {
        // The context is not read, and Application.getProcessName needs API level 28 or higher.
        return Application.getProcessName();
    }

    private static void setComponentEnabled(String pkg, String cls, int state) {
        // DONT_KILL_APP keeps the package's process alive across the change. Changing another
        // package's components needs the permission to change component state, or the call throws
        // SecurityException.
        AppContextHolder.getContext().getPackageManager().setComponentEnabledSetting(
                new ComponentName(pkg, cls), state, PackageManager.DONT_KILL_APP);
    }

    public static void enableComponent(String pkg, String cls) {
        setComponentEnabled(pkg, cls, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableComponent(String pkg, String cls) {
        setComponentEnabled(pkg, cls, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    /** True only for the first call on the flag. */
    public static boolean markOnce(AtomicBoolean flag) {
        // The compare-and-set is atomic, so when several threads race on one flag, exactly one of
        // them gets true.
        return flag.compareAndSet(false, true);
    }

    public static String getFileSizeText(AppItemInfo item, Context context) {
        // The text follows the context's locale and the platform's unit rules.
        return Formatter.formatFileSize(context, item.getSize());
    }
}
