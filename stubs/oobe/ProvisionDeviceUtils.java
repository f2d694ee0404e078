// Stand-in for the maker's setup-wizard (provision) device util (package name kept from its callers), written from its callers in this tree.
package oobe;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import miui.os.Build;

public class ProvisionDeviceUtils {
    /** Low-RAM devices skip the page animations. */
    public static boolean isSkipAnimDevice() {
        return ActivityManager.isLowRamDeviceStatic();
    }

    /** The page animations run while the system's animator scale is not off. */
    public static boolean isFeatureEnabled() {
        return ValueAnimator.areAnimatorsEnabled();
    }

    public static boolean isLandscapeMode(Activity activity) {
        return activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A tablet whose screen is in landscape now. */
    public static boolean isPadLandscape() {
        return Build.IS_TABLET && Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isSmallScreen(Activity activity) {
        return activity != null && activity.getResources().getConfiguration().screenHeightDp < 640;
    }

    /** The provision page look is used while the device has not finished its setup. */
    public static boolean isProvisionEnabled(Activity activity) {
        return activity != null && Settings.Global.getInt(activity.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) == 0;
    }

    /** The window has a navigation bar or gesture area at its bottom. */
    public static boolean hasBottomInset(Activity activity) {
        WindowInsets insets = activity == null ? null : activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getInsets(WindowInsets.Type.navigationBars()).bottom > 0;
    }

    /** With gesture navigation the content reaches the screen's bottom edge, so the text needs its own bottom padding. */
    public static boolean needsBottomPadding(Activity activity) {
        return activity != null && Settings.Secure.getInt(activity.getContentResolver(), "navigation_mode", 0) == 2;
    }

    /** The page draws behind transparent system bars. */
    public static void setupWindowFlags(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
