/*
 * Classifies the current window into an integer screen type by comparing the app's window size
 * with the full display size. The window size comes from the resource display metrics. The display
 * size comes from the maximum window metrics on API 30 and later, or from the default display's
 * real metrics before that. The width-to-height ratio is tested against fixed ratios first. After
 * that, depending on the display's shape, the window width is matched against a half, a third or
 * two thirds of the display width within a tolerance.
 */
package app.common;

import FeatureFlags.WindowManagerProvider;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

public abstract class ScreenTypeUtils {

    public static int getStatusBarHeight(Context context, int defaultSize) {
        int result;
        // getIdentifier returns 0 when the system has no such dimension, which selects
        // defaultSize.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = defaultSize;
        }
        return result;
    }

    public static int getRealScreenHeight() {
        Resources resources = Resources.getSystem();
        if (resources == null) {
            return 0;
        }
        // Reads the system-level resources rather than a context's, so the app's own window size
        // plays no part.
        return resources.getDisplayMetrics().heightPixels;
    }

    public static int getScreenType(Context context) {
        DisplayMetrics modeMetrics = context.getResources().getDisplayMetrics();
        int windowWidth = modeMetrics.widthPixels;
        int windowHeight = modeMetrics.heightPixels;

        int displayWidth;
        int displayHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager wm = WindowManagerProvider.getWindowManager(context);
            WindowMetrics windowMetrics = WindowMetricsUtils.getMaximumWindowMetrics(wm);
            displayWidth = windowMetrics.getBounds().right - windowMetrics.getBounds().left;
            displayHeight = windowMetrics.getBounds().bottom - windowMetrics.getBounds().top;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = WindowManagerProvider.getWindowManager(context);
            Display display = wm.getDefaultDisplay();
            display.getRealMetrics(displayMetrics);
            displayWidth = displayMetrics.widthPixels;
            displayHeight = displayMetrics.heightPixels;
        }

        boolean isPortrait = isPortraitLayout(windowWidth, displayWidth, windowHeight, displayHeight);
        // Uses integer division: a 2560-px display gives a tolerance of 213 px around each width
        // target.
        int tolerance = displayWidth / 12;
        // The ratio tests run first and each requires isPortrait. For example, a 1080x1920 window
        // on a 1080x2400 display is portrait with a ratio of 0.5625, inside 0.5525 to 0.5725, so
        // the result is 6.
        float currentRatio = (float) windowWidth / (float) windowHeight;

        if (isRatio16to9(currentRatio, 0.01f, isPortrait)) {
            return 6;
        }
        if (isRatio3to4(currentRatio, 0.01f, isPortrait)) {
            return 7;
        }
        if (isRatio4to3(currentRatio, 0.01f, isPortrait)) {
            return 8;
        }

        // isLandscape is true when its second argument is larger, so this branch runs for a
        // display taller than it is wide. There, a half-width window gives 5 and any other width
        // gives 4.
        if (isLandscape(displayWidth, displayHeight)) {
            if (isNearCenter(windowWidth, displayWidth, tolerance)) {
                return 5;
            } else {
                return 4;
            }
        }

        // Reached for a display at least as wide as it is tall. Example: a 2560x1600 display with
        // a 1280-px window has tolerance 213. The third range, 640 to 1066, fails and the half
        // range, 1067 to 1493, matches, so the result is 2.
        if (isNearThirdWidth(windowWidth, displayWidth, tolerance)) {
            return 1;
        }
        if (isNearCenter(windowWidth, displayWidth, tolerance)) {
            return 2;
        }
        if (isNearTwoThirdsWidth(windowWidth, displayWidth, tolerance)) {
            return 3;
        }
        // No ratio or width target matched.
        return 0;
    }

    private static boolean isNearThirdWidth(int window_width, int displayWidth, int tolerance) {
        return window_width >= displayWidth / 3.0f - tolerance && window_width <= displayWidth / 3.0f + tolerance;
    }

    private static boolean isNearCenter(int windowWidth, int displayWidth, int tolerance) {
        return windowWidth >= displayWidth / 2.0f - tolerance && windowWidth <= displayWidth / 2.0f + tolerance;
    }

    private static boolean isNearTwoThirdsWidth(int windowWidth, int displayWidth, int tolerance) {
        return windowWidth >= displayWidth / 3.0f * 2 - tolerance && windowWidth <= displayWidth / 3.0f * 2 + tolerance;
    }

    public static boolean isLandscape(int windowWidth, int windowHeight) {
        // True only when the second argument exceeds the first.
        return windowHeight > windowWidth;
    }

    private static boolean isPortraitLayout(int windowWidth, int screenWidth, int windowHeight, int screenHeight) {
        // Compares window height with display width, and window width with display height. A
        // window counts as portrait when it is at least as tall as the display is wide, and
        // narrower than the display is tall.
        return windowHeight >= screenWidth && windowWidth < screenHeight;
    }

    private static boolean isRatio3to4(float currentRatio, float tolerance, boolean isPortrait) {
        return isPortrait && currentRatio > (3.0f / 4.0f - tolerance) && currentRatio < (3.0f / 4.0f + tolerance);
    }

    private static boolean isRatio4to3(float currentRatio, float tolerance, boolean isPortrait) {
        // 1.333 is a rounded 4/3; with the 0.01 tolerance the accepted range is 1.323 to 1.343,
        // and isPortrait must also hold.
        return isPortrait && currentRatio > (1.333f - tolerance) && currentRatio < (1.333f + tolerance);
    }

    private static boolean isRatio16to9(float currentRatio, float tolerance, boolean isPortrait) {
        return isPortrait && currentRatio > (9.0f / 16.0f - tolerance) && currentRatio < (9.0f / 16.0f + tolerance);
    }
}
