/*
 * Every public check is another name for one of five private probes: hinge sensor present, folded,
 * smallest width of at least 600 dp, low-RAM flag, and non-system user. Checks without a Context
 * use the application instance, so their folded and large answers follow the application's
 * configuration rather than a window's. Nothing is cached; each call asks the package manager,
 * resources or a system service anew.
 */
package com.miui.soltezo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserManager;

import com.miui.securitycenter.Application;

/**
 * What the device's hardware offers the game toolbox: a foldable screen (a hinge sensor), whether
 * it is folded now (the narrow outer screen), a large screen, low memory, and whether this user is
 * restricted (not the device owner).
 */
public class HardwareSupportUtils {
    /**
     * Compared with smallestScreenWidthDp, which is the same in portrait and landscape, so
     * rotating does not change the answer.
     */
    private static final int LARGE_DP = 600;

    private static boolean fold() {
        // Without the hinge sensor feature a device counts as not foldable, whatever its screen
        // size.
        return Application.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    private static boolean large(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= LARGE_DP;
    }

    private static boolean folded(Context context) {
        // Example: a hinge device at smallest width 360 dp is folded; at 620 dp it is not; a
        // device without the hinge feature never is.
        return fold() && !large(context);
    }

    private static boolean lowRam() {
        return Application.getInstance().getSystemService(ActivityManager.class).isLowRamDevice();
    }

    private static boolean restricted() {
        // Every user except the system user is restricted.
        return !Application.getInstance().getSystemService(UserManager.class).isSystemUser();
    }

    public static boolean isFoldDevice() { return fold(); }
    public static boolean isFoldable() { return fold(); }
    public static boolean isFoldableDevice() { return fold(); }
    public static boolean isFoldSupported() { return fold(); }
    public static boolean isSupported() { return fold(); }
    public static boolean isHardwareSupported() { return fold(); }
    public static boolean isDeviceSupported() { return fold(); }
    public static boolean isFeatureAvailable() { return fold(); }
    public static boolean isSpecialDevice() { return fold(); }

    public static boolean isFolded(Context context) { return folded(context); }
    public static boolean isOuterScreen(Context context) { return folded(context); }
    public static boolean isActive(Context context) { return folded(context); }
    public static boolean isFeatureClosed(Context context) { return folded(context); }
    public static boolean isSplitBlocked(Context context) { return folded(context); }
    public static boolean isSidebarHidden(Context context) { return folded(context); }
    /**
     * The inverse of folded, so these are true on every device without the hinge feature.
     */
    public static boolean isEnabled(Context context) { return !folded(context); }
    public static boolean isFoldDragEnabled(Context context) { return !folded(context); }
    public static boolean isDragEnabled(Context context) { return !folded(context); }

    /**
     * Reads the application context's configuration, which need not match an activity's window.
     */
    public static boolean isLargeScreen() { return large(Application.getInstance()); }
    public static boolean isLargeScreen(Context context) { return large(context); }
    public static boolean isLargeScreenDevice() { return large(Application.getInstance()); }
    public static boolean isFeatureSupported(Context context) { return large(context); }
    /** True on a small screen. */
    public static boolean isHardwareSupported(Context context) { return !large(context); }

    public static boolean isSmallWindowMode(Context context) {
        // Only an Activity can answer; any other context, the application included, gives false.
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    /**
     * The context is not used; all four read the low-RAM flag.
     */
    public static boolean isLowEnd(Context context) { return lowRam(); }
    public static boolean isLowEndSupported() { return lowRam(); }
    public static boolean isHighEndSupported() { return !lowRam(); }
    public static boolean isDockSupported() { return !lowRam(); }

    /**
     * All four report the same non-system-user check.
     */
    public static boolean isRestricted() { return restricted(); }
    public static boolean isRestricted(Context context) { return restricted(); }
    public static boolean isBlacklisted(Context context) { return restricted(); }
    public static boolean isAssistantDisabled() { return restricted(); }
}
