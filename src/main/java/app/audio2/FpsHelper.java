/*
 * Combines live display data with feature flags and stored choices for the video toolbox.
 * getCurrentFps reads the default display's refresh rate, the is...Supported methods read
 * FeatureParser flags that default to false, and the setters store integers in one private
 * SharedPreferences file that the two enabled checks and getLutOpenState read back. Per-package
 * overloads here ignore the package.
 */
package app.audio2;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.miui.securitycenter.Application;

import miui.util.FeatureParser;

/**
 * The video toolbox's picture settings: the frame rate shown, display style, colour lookup (LUT),
 * AI picture quality and cinema mode. What the panel offers comes from the device's feature list;
 * the chosen values are kept here.
 */
public class FpsHelper {
    private static SharedPreferences prefs() {
        return Application.getInstance().getSharedPreferences("videobox_display", Context.MODE_PRIVATE);
    }

    private static boolean feature(String name) {
        return FeatureParser.getBoolean(name, false);
    }

    private static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** The refresh rate of the main display now, in frames per second. */
    public static int getCurrentFps() {
        // A missing default display yields 0 instead of a rate; otherwise the float is rounded, so
        // 59.94 becomes 60.
        Display display = Application.getInstance().getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        return display == null ? 0 : Math.round(display.getRefreshRate());
    }

    public static boolean isFpsSupported() { return feature("support_gb_dynamic_fps"); }
    public static boolean isSupported() { return feature("support_gb_display_style") || isAipqSupported(); }
    public static boolean isDisplayStyleSupported() { return feature("support_gb_display_style"); }
    public static boolean isDisplayStyleSupportedFor(String pkg) { return isDisplayStyleSupported(); }
    public static boolean isDisplayStyleV2() { return feature("support_gb_display_style_v2"); }
    public static boolean isSupport3DLutV1() { return feature("support_gb_3d_lut"); }
    public static boolean isAipqSupported() { return feature("support_gb_aipq"); }

    /**
     * Only a stored 1 counts as on, and only on devices with the AIPQ flag; the default 0 is off.
     */
    public static boolean isAipqEnabled() { return isAipqSupported() && prefs().getInt("aipq", 0) == 1; }
    public static boolean isAipqEnabled(String pkg) { return isAipqEnabled(); }
    /**
     * Any non-zero style counts as enabled, for example 2; an unset key reads 0.
     */
    public static boolean isAppDisplayStyleEnabled() { return isDisplayStyleSupported() && prefs().getInt("display_style", 0) != 0; }
    public static int getLutOpenState() { return prefs().getInt("lut_enable", 0); }

    public static void setDisplayStyle(int style) { put("display_style", style); }
    public static void setDisplayEffect(int effect) { put("display_effect", effect); }
    public static void setLutEnable(int enable) { put("lut_enable", enable); }
    public static void setLutProp(int prop) { put("lut_prop", prop); }
    public static void setCinemaMode(int mode) { put("cinema_mode", mode); }

    /** Keeps the toolbox toggle's mode for the app (4 on, 5 off). */
    public static void applyMode(String pkg, int mode) {
        // The key is "mode_" plus the package, so each app keeps its own mode; a null package is
        // stored under "mode_null".
        put("mode_" + pkg, mode);
    }
}
