/*
 * Answers device and configuration questions for the UI. It matches android.os.Build.DEVICE
 * against given names, reads settings and system properties, converts dp and reads the system's
 * notch dimensions, and maps build flags and device-level checks to feature switches. Most methods
 * forward to DeviceUtils, DeviceWindowUtils or DeviceLevelUtils, often under more than one name,
 * and the class keeps no state.
 */
package com.miui.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.WindowManager;

import java.util.List;

import miui.os.Build;

/** Device configuration: which device this is, screen and notch sizes, and build-dependent switches. */
public class ConfigUtils {
    /**
     * A width of 600 dp or more counts as large in isLargeWindow.
     */
    private static final int LARGE_WINDOW_DP = 600;
    // The compact window class, as in the tree's SecondarySegmentTabBarLayoutConfig.COMPACT.
    private static final int COMPACT_WINDOW_MODE = 2;

    // ---- which device
    public static boolean isDevice(String... devices) {
        // Null entries are skipped, and an empty argument list gives false.
        for (String device : devices) {
            if (device != null && device.equals(android.os.Build.DEVICE)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCurrentDevice(String device) {
        return isDevice(device);
    }

    public static boolean matchesDevice(String... devices) {
        return isDevice(devices);
    }

    public static boolean isAnyDevice(String[] devices) {
        return isDevice(devices);
    }

    public static String getDevice(Context context) {
        return android.os.Build.DEVICE;
    }

    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        // When the device-name setting is unset or empty, the build model is returned in its
        // place.
        return TextUtils.isEmpty(name) ? android.os.Build.MODEL : name;
    }

    public static String getDeviceType() {
        return Build.IS_TABLET ? "pad" : "phone";
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getClientId(Context context) {
        return context.getPackageName();
    }

    public static String getRsaTier() {
        return SystemPropUtils.get("ro.com.miui.rsa.tier", "");
    }

    public static String getHomePackageName() {
        return DeviceUtils.getHomePackage();
    }

    // ---- screen, window and notch
    public static int dpToPx(Context context, float dp) {
        // The cast truncates the result. For example, 10 dp at density 2.75 gives 27.5 px, which
        // becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isLargeScreen() {
        return DeviceWindowUtils.isLargeScreen();
    }

    public static boolean isLargeWindow(Configuration configuration) {
        // The current width is used, so it changes with rotation and window size: 599 dp gives
        // false and 600 gives true.
        return configuration.screenWidthDp >= LARGE_WINDOW_DP;
    }

    public static boolean isCompactMode(int windowMode) {
        return windowMode == COMPACT_WINDOW_MODE;
    }

    public static boolean isDorvoTiaSupported(Context context) {
        return !DeviceWindowUtils.isLargeScreen(context);
    }

    public static boolean hasNotch() {
        return DeviceUtils.hasNotch();
    }

    public static boolean isSupportNotch() {
        return hasNotch();
    }

    public static boolean isNotchExtendedSupported() {
        // Needs a notch, and also API level 28 (P) or higher.
        return hasNotch() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P;
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the framework has no dimen by that name, so devices without
        // the resource get 0 px and not an exception.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNotchWidth(Context context) {
        return systemDimen(context, "notch_width");
    }

    /** The notch height, the offset the tool bar needs below the action bar. */
    public static int toolBoxFlag(Context context) {
        return hasNotch() ? systemDimen(context, "notch_height") : 0;
    }

    public static boolean hasTopOffset() {
        return hasNotch();
    }

    public static int getTopOffset(Context context) {
        return DeviceUtils.getStatusBarHeight(context);
    }

    public static int getTopInset(Context context) {
        return DeviceUtils.getStatusBarHeight(context);
    }

    public static boolean supportsExtraFlags() {
        try {
            // getField finds only public fields, so the check succeeds only where the framework's
            // LayoutParams exposes a public extraFlags.
            WindowManager.LayoutParams.class.getField("extraFlags");
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    // ---- switches
    public static boolean isReducedAnimation() {
        Context context = com.miui.common.AppContextHolder.getContext();
        // If the setting is unset, the default of 1 counts as animations on. Only a scale of
        // exactly 0, which means animations are turned off, returns true. With no held context the
        // result is false.
        return context != null && Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }

    /** Low-memory devices show the light animation in place of the video. */
    public static boolean isAnimModeEnabled() {
        return DeviceLevelUtils.isLowMemoryDevice();
    }

    public static boolean isInteriorStyle() {
        return !Build.IS_INTERNATIONAL_BUILD;
    }

    public static boolean isFodSupported() {
        return DeviceUtils.hasFodSensor();
    }

    public static boolean isGuideSupported() {
        return DeviceUtils.hasFodSensor();
    }

    public static boolean isScreenEffectBlocked(Context context) {
        // Battery saver being on is what blocks the screen effect here.
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
    }

    public static boolean supportedConfig() {
        // Boolean.TRUE.equals turns a null result from DeviceUtils into false rather than
        // throwing.
        return Boolean.TRUE.equals(DeviceUtils.isIndependentRearDevice());
    }

    public static boolean defaultConfig() {
        return !Build.IS_TABLET;
    }

    public static boolean isValidConfig(List list) {
        // A null list and an empty list are both invalid.
        return list != null && !list.isEmpty();
    }

    /** True when any of the texts is non-empty. */
    public static boolean containsAny(String[] texts) {
        // A null array or an array of only null or empty strings gives false.
        if (texts != null) {
            for (String text : texts) {
                if (!TextUtils.isEmpty(text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
