/*
 * Reads the device, its configuration and the current window to answer layout questions, plus a
 * few helpers for accounts, query strings, package state and launching. Size classes compare
 * configuration widths in dp against a 600 dp line. The overloads without a context read the
 * application context from AppContextHolder and fall back to the system resources. Many public
 * methods are aliases of one check. The only mutable state is the last font scale, guarded by the
 * class lock, and the locked-app set kept in shared preferences.
 */
package com.miui.common.utils;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.WindowConfiguration;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.UserHandle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.miui.common.AppContextHolder;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import miui.os.Build;

/** Device and window facts: screen size class, fold/tablet, window modes, version codes, memory and storage sizes. */
public class DeviceWindowUtils {
    private static final String TAG = "ActivityLauncher2";
    private static final int LARGE_SCREEN_DP = 600;
    private static final float LARGE_FONT_SCALE = 1.15f;
    /**
     * A negative value means no scale has been seen yet, so the first isLargeScaleChanged call
     * cannot report a change.
     */
    private static float lastFontScale = -1f;

    /** An account entry ordered by its name. */
    public static final class AccountEntry {
        public String name;
    }

    public static int compareEntries(AccountEntry a, AccountEntry b) {
        // Null names sort as empty strings, and the comparison ignores case, so "b" and "B"
        // compare equal.
        String x = a.name == null ? "" : a.name;
        String y = b.name == null ? "" : b.name;
        return x.compareToIgnoreCase(y);
    }

    /** Starts the intent the account request hands back (the login screen), if any. */
    public static void handleAccountResult(Context context, AccountManagerFuture future) {
        try {
            // getResult blocks until the request finishes. Any failure, including cancellation or
            // an auth or IO error, lands in the catch and is only logged.
            Bundle result = (Bundle) future.getResult();
            Intent intent = result == null ? null : (Intent) result.getParcelable(AccountManager.KEY_INTENT);
            if (intent != null) {
                if (!(context instanceof Activity)) {
                    // Starting an activity from a context that is not an activity needs NEW_TASK,
                    // or startActivity throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "account request failed", e);
        }
    }

    private static Context appContext() {
        return AppContextHolder.getContext();
    }

    private static Configuration systemConfig() {
        Context context = appContext();
        // With no held context this reads the system resources, whose configuration is the
        // device's rather than this app's.
        return (context != null ? context.getResources() : Resources.getSystem()).getConfiguration();
    }

    // ---- versions: all read the system UI version code (0 when the property is missing)
    public static int getMiuiVersion() {
        return MiuiVersionUtils.getMiuiUiVersionCode();
    }

    public static int getVersion() {
        return getMiuiVersion();
    }

    public static int getVersionLevel() {
        return getMiuiVersion();
    }

    public static int getOsVersion() {
        return getMiuiVersion();
    }

    public static int getMiuiVersionCode() {
        return getMiuiVersion();
    }

    public static int getApiVersion() {
        return getMiuiVersion();
    }

    public static int getDeviceLevel() {
        return getMiuiVersion();
    }

    public static int getScreenThreshold() {
        return getMiuiVersion();
    }

    // ---- device class
    public static boolean isTablet() {
        return Build.IS_TABLET;
    }

    public static boolean isPad() {
        return Build.IS_TABLET;
    }

    public static boolean isFoldDevice() {
        return DeviceUtils.isMultiDisplayEnabled();
    }

    public static boolean isFoldDevice(Context context) {
        return isFoldDevice();
    }

    public static boolean isLargeScreenDevice() {
        return isTablet() || isFoldDevice();
    }

    public static boolean isLargeScreen() {
        // The smallest width does not change with rotation. For example, a 393 × 873 dp phone
        // stays below 600 in landscape, while isWideLayout, which reads the current width, would
        // be true for it there.
        return systemConfig().smallestScreenWidthDp >= LARGE_SCREEN_DP;
    }

    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= LARGE_SCREEN_DP;
    }

    public static boolean H(Context context) {
        return isLargeScreen(context);
    }

    public static boolean isLargeScreenActivity(Activity activity) {
        return isLargeScreen(activity);
    }

    public static boolean isFoldLargeScreen() {
        return isFoldDevice() && isLargeScreen();
    }

    public static boolean isFoldLayout(Context context) {
        return isFoldDevice() && isLargeScreen(context);
    }

    public static boolean isFolded(Context context) {
        // A fold device whose current smallest width is under 600 dp counts as folded.
        return isFoldDevice() && !isLargeScreen(context);
    }

    public static boolean isWideLayout() {
        return systemConfig().screenWidthDp >= LARGE_SCREEN_DP;
    }

    public static boolean isWideLayout(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= LARGE_SCREEN_DP;
    }

    public static boolean isTabletLayout(Context context) {
        return isTablet() && isLargeScreen(context);
    }

    public static boolean isNarrowScreen(Context context) {
        return context.getResources().getConfiguration().screenWidthDp < 360;
    }

    public static boolean isHorizontalPaddingDisabled(Context context) {
        // A null context counts as narrow, so padding stays disabled.
        return context == null || context.getResources().getConfiguration().screenWidthDp < LARGE_SCREEN_DP;
    }

    public static boolean useExtendedHomeLayout() {
        return isLargeScreenDevice();
    }

    public static boolean shouldUseCustomExtraPadding() {
        return isLargeScreenDevice();
    }

    public static boolean needsViewOffset() {
        return isLargeScreenDevice();
    }

    public static boolean isEnabled() {
        return isLargeScreenDevice();
    }

    // ---- features that need a capable device (low-memory devices skip videos and animations)
    public static boolean isSupported() {
        return !DeviceLevelUtils.isLowMemoryDevice();
    }

    public static boolean isAnimBgSupported() {
        return isSupported();
    }

    public static boolean isCoverViewEnabled() {
        return isSupported();
    }

    public static boolean shouldSkipMarquee() {
        return !isSupported();
    }

    public static boolean isSupportCustomNotification() {
        // The version code is 0 when the property is missing, so that case gives false.
        return getMiuiVersion() > 0;
    }

    // ---- builds and users
    public static boolean isRestrictedMode() {
        // Any user other than user 0, such as a secondary user or work profile, counts as
        // restricted.
        return UserHandle.myUserId() != 0;
    }

    public static boolean isDataDisabled() {
        return isRestrictedMode();
    }

    public static boolean isExcludedBuild() {
        return Build.IS_CM_CUSTOMIZATION;
    }

    public static boolean isRecommendHidden() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    public static boolean useAlternateVirusCenterTitle() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    // ---- window modes
    private static int windowingMode(Context context) {
        return context.getResources().getConfiguration().windowConfiguration.getWindowingMode();
    }

    public static boolean isFreeformActivity(Activity activity) {
        return windowingMode(activity) == WindowConfiguration.WINDOWING_MODE_FREEFORM;
    }

    public static boolean isInFreeformWindow(Activity activity) {
        return activity != null && isFreeformActivity(activity);
    }

    public static boolean isSplitScreen(Activity activity) {
        return isFreeformActivity(activity);
    }

    public static boolean isInSmallWindow(Context context) {
        return windowingMode(context) == WindowConfiguration.WINDOWING_MODE_FREEFORM;
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    public static boolean isInSplitWindow(Activity activity) {
        // Multi-window mode includes free-form windows, so those are removed to leave split screen
        // only.
        return activity != null && activity.isInMultiWindowMode() && !isFreeformActivity(activity);
    }

    public static boolean isSplitWindowActivity(Activity activity) {
        return isInSplitWindow(activity);
    }

    public static boolean isFullWindow(Activity activity) {
        return !activity.isInMultiWindowMode();
    }

    public static boolean isPadMode(Activity activity) {
        // Each multi-window call needs a non-null activity; only isInSplitWindow and
        // isInFreeformWindow check for null.
        return isTablet() && !activity.isInMultiWindowMode();
    }

    public static boolean isSplitMode(Activity activity) {
        return DisplayUtils.isTabletSplitActivity(activity);
    }

    public static boolean isTabletSplitMode(Activity activity) {
        return DisplayUtils.isTabletSplitActivity(activity);
    }

    /** Marks the intent to open in the split pane (the flag bit isTabletSplitActivity reads). */
    public static void prepareSplitIntent(Intent intent) {
        try {
            // On failure the error is logged and the intent is left as it was.
            reflect.ReflectionUtils.invokeInstanceMethod(intent, "addMiuiFlags", new Class[]{int.class}, new Object[]{4});
        } catch (Exception e) {
            Log.e(TAG, "addMiuiFlags", e);
        }
    }

    public static void applyTabletSplit(Intent intent) {
        prepareSplitIntent(intent);
    }

    public static boolean isLauncherActivity(Activity activity) {
        Intent intent = activity.getIntent();
        return intent != null && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** True when the theme is a floating (dialog) one. */
    public static boolean isDialogTheme(int theme) {
        Context context = appContext();
        // Theme 0 means no theme, so it is answered false without being resolved.
        if (context == null || theme == 0) {
            return false;
        }
        TypedArray a = context.getResources().newTheme().obtainStyledAttributes(theme, new int[]{android.R.attr.windowIsFloating});
        try {
            // A TypedArray must be recycled after use, so the finally block returns it even if the
            // read throws.
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isDarkModeEnabled() {
        return (systemConfig().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isLargeScaleEnabled(Context context) {
        // The comparison is strict, so a scale of exactly 1.15 is not large.
        return context.getResources().getConfiguration().fontScale > LARGE_FONT_SCALE;
    }

    /** True when the font scale differs from the one seen at the previous call. */
    public static synchronized boolean isLargeScaleChanged(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        // Example: first call at 1.0 gives false and stores 1.0, then 1.15 gives true, then 1.15
        // again gives false.
        boolean changed = lastFontScale >= 0f && scale != lastFontScale;
        lastFontScale = scale;
        return changed;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The sizes are the current display metrics in pixels, so they follow rotation and window
        // size.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    // ---- memory and storage
    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) appContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory() {
        return memoryInfo().totalMem;
    }

    public static long getFreeMemory() {
        return memoryInfo().availMem;
    }

    public static long getTotalStorageSize() {
        return StorageUtils.getTotalStorageSize(appContext());
    }

    /** The memory free now; the memory-optimize result page shows it against getTotalSize. */
    public static long getAvailableSize() {
        return getFreeMemory();
    }

    public static long getTotalSize() {
        return getTotalMemory();
    }

    // ---- collections and query strings
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /** "k1=v1&k2=v2", keys in sorted order so a signature over it is stable. */
    public static String joinParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in natural order, and a null key makes it throw. Values are
        // not URL-encoded, and a null value is written as "null". For example, {b=2, a=1} gives
        // "a=1&b=2", and an empty map gives "".
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public static String buildQueryString(Map params) {
        return joinParams(params);
    }

    // ---- packages
    /** A package that is missing or disabled for the user is left out. */
    public static boolean isPackageExcluded(Context context, String pkg, int userId) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfoAsUser(pkg, 0, userId);
            // A package that is installed but disabled for that user also counts as excluded.
            return !info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /** Keeps the apps locked against memory cleaning, as "package:user" entries. */
    public static void setAppLocked(String pkg, int userId, boolean locked) {
        SharedPreferences prefs = appContext().getSharedPreferences("locked_apps", Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be changed in place, so it is copied before
        // editing.
        Set<String> set = new HashSet<String>(prefs.getStringSet("apps", new HashSet<String>()));
        // Example: package p for user 10 is stored as "p:10". Adding an entry twice or removing a
        // missing one changes nothing.
        String key = pkg + ":" + userId;
        if (locked) {
            set.add(key);
        } else {
            set.remove(key);
        }
        // apply writes to disk in the background, while the in-memory value is updated at once.
        prefs.edit().putStringSet("apps", set).apply();
    }

    public static void launch(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // A failed start, such as ActivityNotFoundException, is only logged, so the caller
            // cannot tell it failed.
            Log.e(TAG, "launch failed", e);
        }
    }
}
