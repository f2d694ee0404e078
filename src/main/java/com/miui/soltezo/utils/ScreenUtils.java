/*
 * Collects static helpers for display size, rotation, navigation bar space and window flags used
 * by game overlays. Size readers differ by source: getRealSize or window bounds for the full
 * display, the deprecated Display getWidth and getHeight, and Resources display metrics. Window
 * helpers change LayoutParams flags or a decor view directly. Hidden platform members are reached
 * by reflection, and failures there are logged instead of thrown. Fold listener registration goes
 * through the window service binder and runs only on foldable or flip devices.
 */
package com.miui.soltezo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.IDisplayFoldListener;
import android.view.View;
import android.view.WindowManager;

import reflect.ObjectReflector;
import reflect.Reflector;

import com.miui.common.utils.BaseWindowUtils;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.DeviceUtils;

import java.util.Locale;

/**
 * Display-size helpers. getRealSize-based methods report the full physical display, while
 * getWidth/getHeight-based ones report the deprecated app-visible size, so the two families can
 * differ on the same device.
 */
public abstract class ScreenUtils {
    /**
     * Adding 0.5 rounds half up for non-negative input, the same as dpToPx. For example, 3 dp at
     * density 2.75 is 8.25 + 0.5 = 8.75, which becomes 8.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shared by getLongSideSize and getShortSideSize below API 30. A new Point is made on each
     * call, so callers can keep the result.
     */
    private static Point getRealSizePoint(WindowManager wm) {
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * The deprecated Display height is the app-visible size, so it can be smaller than
     * getRealHeight, and it swaps with width on rotation.
     */
    public static int getDisplayHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getHeight();
    }

    /**
     * The lowest usable Y for a window whose bottom edge is at windowBottom: no lower than the top
     * of a visible navigation bar.
     */
    public static int getAvailableBottom(int windowBottom) {
        // The context comes from the Application singleton, not from the caller.
        Context context = com.miui.securitycenter.Application.getInstance();
        // Example: a real height of 2400 and a visible 130 px bar give a limit of 2270, so a
        // windowBottom of 2350 becomes 2270 while 2000 stays. When FORCE_FSG_NAV_BAR is set, the
        // bar counts as 0 and the limit is the full real height.
        return Math.min(windowBottom, getRealHeightFromContext(context) - getNavBarHeightIfVisible(context));
    }

    /**
     * Takes the larger of the app-visible dimensions, so unlike getLongSideSize it can leave out
     * decor areas. The result is the same in either orientation.
     */
    public static int getMaxDisplaySide(Context context) {
        Display display =
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        return Math.max(height, width);
    }

    /**
     * The real size includes areas under the system bars, and the width follows the current
     * rotation: a 1080x2400 panel in landscape reports 2400.
     */
    public static int getRealWidth(WindowManager wm) {
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size.x;
    }

    public static int getRealHeight(WindowManager wm) {
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    /**
     * Same result as getRealWidth, but looks up the WindowManager from the context first.
     */
    public static int getRealWidthFromContext(Context context) {
        // The literal window is the value of Context.WINDOW_SERVICE, so this is the same service
        // the other helpers use.
        WindowManager mWm = (WindowManager) context.getSystemService("window");
        Point size = new Point();
        mWm.getDefaultDisplay().getRealSize(size);
        return size.x;
    }

    /**
     * Height follows rotation like getRealHeight. getAvailableBottom uses this one for its limit.
     */
    public static int getRealHeightFromContext(Context context) {
        WindowManager mWm = (WindowManager) context.getSystemService("window");
        Point size = new Point();
        mWm.getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    /**
     * Reads the system Resources rather than an app context's, so app-level configuration
     * overrides do not change the result. Returns 0 when resources or metrics are unavailable.
     */
    public static int getSystemMaxSide() {
        Resources resources = Resources.getSystem();
        if (resources == null) {
            return 0;
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (dm == null) {
            return 0;
        }
        // Independent of orientation: metrics of 1080x2400 give 2400 whether the panel is upright
        // or turned.
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static int getSystemMinSide() {
        // Same lookups and 0 fallbacks as getSystemMaxSide, but returns the smaller side.
        Resources resources = Resources.getSystem();
        if (resources == null) {
            return 0;
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (dm == null) {
            return 0;
        }
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Width of the system display metrics in pixels, following the current rotation.
     */
    public static int getScreenWidth() {
        // Example: a 1080x2400 panel reads 1080 in portrait and 2400 in landscape.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * On API 30 and above the sides come from getWindowBounds; below that from the real display
     * size. The result does not depend on current orientation.
     */
    public static int getLongSideSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // These bounds belong to the current window metrics, so in multi-window they can be
            // smaller than the whole display.
            Rect bounds = getWindowBounds(wm);
            return Math.max(bounds.width(), bounds.height());
        }
        Point size = getRealSizePoint(wm);
        return Math.max(size.x, size.y);
    }

    /**
     * Mirrors getLongSideSize with min instead of max. For example, bounds of 2400x1080 give 1080.
     */
    public static int getShortSideSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = getWindowBounds(wm);
            return Math.min(bounds.width(), bounds.height());
        }
        Point size = getRealSizePoint(wm);
        return Math.min(size.x, size.y);
    }

    /**
     * Both callers reach this only on API 30 or above, where getCurrentWindowMetrics exists.
     */
    private static Rect getWindowBounds(WindowManager wm) {
        return wm.getCurrentWindowMetrics().getBounds();
    }

    /**
     * Uses the context's own Resources, so unlike getSystemMinSide it follows that context's
     * configuration. Returns 0 when resources or metrics are missing.
     */
    public static int getMinSideFromResources(Context context) {
        Resources resources = context.getResources();
        if (resources == null) {
            return 0;
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (dm == null) {
            return 0;
        }
        return Math.min(dm.widthPixels, dm.heightPixels);
    }
    
    /**
     * Returns 0 when metrics are null; callers dividing by this must handle that.
     */
    public static float getDensity(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (displayMetrics != null) {
            return displayMetrics.density;
        }
        return 0.0f;
    }
    
    /**
     * Uses the app-visible size. For example, 1080x2340 gives 1080 in either rotation; getLongSide
     * below gives 2340.
     */
    public static int getShortSide(Context context) {
        Display display =
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        return height > width ? width : height;
    }

    public static int getLongSide(Context context) {
        Display display =
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        return height > width ? height : width;
    }

    public static boolean isGestureNavigation(Context context) {
        // isTablet here is whatever BaseWindowUtils.isLandscapeRotation returns, so on a screen
        // that is not large, the result follows the current rotation.
        return (HardwareSupportUtils.isLargeScreen()
                        && !HardwareSupportUtils.isSmallWindowMode(context))
                || isTablet(context);
    }

    public static boolean isTablet(Context context) {
        // Delegates to the landscape rotation check, so the answer can change when the device
        // turns.
        return BaseWindowUtils.isLandscapeRotation(context);
    }

    public static int getRotation(Context context) {
        // The value is in degrees, and isReverseLandscape and needsNavBarSpace compare it with 0,
        // 90, 180 and 270.
        return BaseWindowUtils.getRotationDegrees(context);
    }

    /**
     * Only 90 (without isReverse) or 270 (with isReverse) yields true; 0 and 180 always yield
     * false.
     */
    public static boolean isReverseLandscape(Context context, boolean isReverse) {
        int rotation = getRotation(context);
        return (rotation == 90 && !isReverse) || (rotation == 270 && isReverse);
    }

    public static void setImmersiveView(View view) {
        if (view == null) {
            return;
        }
        // The flags go on the view passed in, whichever view that is.
        View decorView = view;
        // Same immersive fullscreen flags as setFullscreenUi
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * True only on API 30 and above, in a 90 or 270 rotation, and when FORCE_FSG_NAV_BAR is not
     * set.
     */
    public static boolean needsNavBarSpace(Context context) {
        boolean isPort;
        // Example: rotation 90 on API 31 without the forced flag gives isPort false and a result
        // of true. Rotation 180 gives isPort true and a result of false.
        if (getRotation(context) != 0 && 180 != getRotation(context)) {
            isPort = false;
        } else {
            isPort = true;
        }
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q || isPort || ScreenUtils.isForceFsgNavBar(context)) ? false : true;
    }

    /**
     * Both the key and the getBoolean call are looked up by reflection; a null result counts as
     * not forced.
     */
    public static boolean isForceFsgNavBar(Context context) {
        String FORCE_FSG_NAV_BAR = (String) GameSettingsUtils.getStaticFieldValue("android.provider.MiuiSettings$Global", "FORCE_FSG_NAV_BAR");
        Boolean forced = (Boolean) GameSettingsUtils.invokeStaticMethod("android.provider.MiuiSettings$Global", "getBoolean", new Object[]{context.getContentResolver(), FORCE_FSG_NAV_BAR});
        // The null check comes before unboxing, so a failed reflective call gives false instead of
        // throwing here.
        return forced != null && forced;
    }

    /**
     * Returns 0 when FORCE_FSG_NAV_BAR is set, when the dimen is missing, or on any exception.
     * getNavigationBarHeight skips the forced-gesture check.
     */
    public static int getNavBarHeightIfVisible(Context context) {
        int result = 0;
        try {
            if (!ScreenUtils.isForceFsgNavBar(context)) {
                Resources resources = context.getResources();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    result = resources.getDimensionPixelSize(resourceId);
                }
            }
        } catch (Exception ignored) {
            // falls back to 0
        }
        return result;
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest for non-negative input. For example, 100 px
     * at density 2.75 is 36.36, which becomes 36. Negative input truncates toward zero instead.
     */
    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * For example, 16 dp at density 2.75 gives 44.0 + 0.5, which becomes 44. A density of 0 here
     * and in pxToDp makes pxToDp divide by zero, and the cast then yields Integer.MAX_VALUE.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int getNavigationBarHeight(Context context) {
        int resourceId;
        Resources resources = context.getResources();
        if ((resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")) > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Returns the long side when isTablet is true, otherwise the short side.
     */
    public static int getTabletAwareSide(Context context) {
        // Deprecated app-size reading. Because isTablet follows landscape rotation, in landscape
        // this returns the long side, which is then the current width.
        Display display =
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        return isTablet(context) ? Math.max(height, width) : Math.min(height, width);
    }

    public static boolean shouldHideNavBar(Context context) {
        // False only when isTablet is true, DeviceUtils.isTablet is false, and the screen is
        // either not large or in small window mode. Every other combination gives true.
        return (HardwareSupportUtils.isLargeScreen() && !HardwareSupportUtils.isSmallWindowMode(context))
                || !isTablet(context) || DeviceUtils.isTablet();
    }

    /**
     * Follows the JVM default locale, not the configuration of any particular context.
     */
    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL;
    }

    public static void setFullscreenUi(Activity activity) {
        // The flags apply to the whole activity window through its decor view. IMMERSIVE_STICKY
        // lets a swipe show the bars for a moment before they hide again.
        activity.getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * XOR flips the flag, so two calls restore the original state. setAttributes is required for
     * the change to reach the window.
     */
    public static void toggleFullscreen(Activity activity) {
        // A finishing or destroyed activity is skipped, so no attributes are pushed to a window
        // that is being torn down.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
    }

    public static void toggleTranslucentNavigation(Activity activity) {
        // Same guard as toggleFullscreen. The XOR means a second call undoes the first.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags ^= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        activity.getWindow().setAttributes(attrs);
    }

    /**
     * Only FLAG_NOT_TOUCHABLE is changed; FLAG_NOT_FOCUSABLE is left as it is. Passing true lets
     * the window receive touches.
     */
    public static void setFocusable(WindowManager.LayoutParams lp, boolean focusable) {
        if (focusable) {
            lp.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
    }

    public static void setExtraFlagsForGame(WindowManager.LayoutParams layoutParams) {
        // Overwrites the whole extraFlags field rather than OR-ing into it. Reflection failures
        // are logged and the params stay unchanged.
        if (ConfigUtils.supportsExtraFlags()) {
            try {
                Reflector.setField(layoutParams, "extraFlags", 1792);
            } catch (Exception e) {
                Log.i(
                        "SolteZoReflectUtils",
                        e.toString());
            }
        }
    }

    public static void setCanPlayMoveAnimation(WindowManager.LayoutParams lp, boolean canPlay) {
        try {
            // Above API 33 the platform setter is used and privateFlags is not touched.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                Reflector.invokeTyped(
                        lp,
                        Void.class,
                        "setCanPlayMoveAnimation",
                        new Class[]{Boolean.TYPE},
                        canPlay);
                return;
            }
            // Older releases: toggle private flag 0x40 directly
            int privateFlags = (Integer) Reflector.getFieldValue(
                    lp,
                    lp.getClass(),
                    "privateFlags");
            // -65 equals ~0x40, so only that bit is cleared; the read-modify-write keeps all other
            // private flags.
            if (canPlay) {
                privateFlags &= -65;
            } else {
                privateFlags |= 0x40;
            }
            // Any failure in the read or the write, including unboxing a null field value, is
            // caught below as a Throwable and only logged, and lp keeps its old flags.
            Reflector.setFieldValue(
                    lp,
                    lp.getClass(),
                    "privateFlags",
                    privateFlags);
        } catch (Throwable e) {
            Log.d(
                    "WindowUtils",
                    "fail to setCanPlayMoveAnimation: " + e.getMessage());
        }
    }

    public static float getMaxObscuringOpacity(Context context) {
        // Falls back to 1.0 below API 31, for a null context, or when the reflective call fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context != null) {
            try {
                // A null result from the reflective call would fail the Float unboxing. That
                // NullPointerException is caught below, and the method then returns 1.0.
                return (Float) ObjectReflector.invokeMethod(
                        (InputManager) context.getSystemService(Context.INPUT_SERVICE),
                        "getMaximumObscuringOpacityForTouch",
                        new Class[0]);
            } catch (Exception e) {
                Log.i(
                        "getMaximumObscuringOpacityForTouch",
                        e.toString());
            }
        }
        return 1.0f;
    }

    public static void registerFoldListener(IDisplayFoldListener listener) {
        // No-op unless the device is foldable or a flip device.
        if (!supportsFoldDisplay()) {
            return;
        }
        try {
            // Gets the raw window service binder and wraps it with IWindowManager$Stub.asInterface
            // to reach registerDisplayFoldListener. Any failure is logged and the listener stays
            // unregistered.
            IBinder windowService = (IBinder) Reflector.invokeStatic(
                    Class.forName("android.os.ServiceManager"),
                    "getService",
                    new Class[]{String.class},
                    "window");
            Object wm = Reflector.invokeStatic(
                    Class.forName("android.view.IWindowManager$Stub"),
                    "asInterface",
                    new Class[]{IBinder.class},
                    windowService);
            Reflector.invoke(
                    wm,
                    "registerDisplayFoldListener",
                    new Class[]{IDisplayFoldListener.class},
                    listener);
            Log.i(
                    "WindowUtils",
                    "register registerDisplayFoldListener");
        } catch (Exception exception) {
            Log.e(
                    "WindowUtils",
                    "reflect error while get registerDisplayFoldListener",
                    exception);
        }
    }

    public static void unregisterFoldListener(IDisplayFoldListener listener) {
        // Uses the same gate as registerFoldListener, so a listener skipped there is also skipped
        // here.
        if (!supportsFoldDisplay()) {
            return;
        }
        try {
            IBinder windowService = (IBinder) Reflector.invokeStatic(
                    Class.forName("android.os.ServiceManager"),
                    "getService",
                    new Class[]{String.class},
                    "window");
            Object wm = Reflector.invokeStatic(
                    Class.forName("android.view.IWindowManager$Stub"),
                    "asInterface",
                    new Class[]{IBinder.class},
                    windowService);
            Reflector.invoke(
                    wm,
                    "unregisterDisplayFoldListener",
                    new Class[]{IDisplayFoldListener.class},
                    listener);
        } catch (Exception exception) {
            Log.e(
                    "WindowUtils",
                    "reflect error while get unregisterDisplayFoldListener",
                    exception);
        }
    }

    private static boolean supportsFoldDisplay() {
        // Foldable comes from HardwareSupportUtils and flip from DeviceUtils. Either one enables
        // both fold listener methods.
        return HardwareSupportUtils.isFoldable() || DeviceUtils.isFlipDevice();
    }

    /** The display's rotation in degrees (0, 90, 180 or 270), which sets the sidebar line's style. */
    public static int getLineSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Display.getRotation returns 0 to 3, so multiplying by 90 gives degrees. For example,
        // ROTATION_270 (3) becomes 270.
        return display.getRotation() * 90;
    }

    public static boolean isLandscape(Context context) {
        // Reads the configuration orientation, which comes from the current configuration's screen
        // size rather than the rotation that getRotation reads.
        return context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Region sampling of the sidebar line is left off while the battery saver is on. */
    public static boolean isSamplingDisabled(Context context) {
        android.os.PowerManager pm = context.getSystemService(android.os.PowerManager.class);
        // getSystemService by class can return null, and a null PowerManager counts as sampling
        // not disabled.
        return pm != null && pm.isPowerSaveMode();
    }
}
