/*
 * Answers feature support from FeatureParser flags, all defaulting to false, and records toggle
 * states in one private SharedPreferences file. Most per-package overloads ignore the package and
 * return the device-wide flag; isUltraClearSupportedApp is the only check that looks at the name,
 * requiring it to be non-empty. The setters only store a boolean under their key, and
 * isFrcV2Enabled is the only getter that reads one back. updateScene keeps the current app in
 * static fields that isVideoDivisionAvailable reads.
 */
package app.audio2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.miui.securitycenter.Application;

import miui.util.FeatureParser;

/**
 * Picture features of the video toolbox and video calls: frame interpolation (FRC), video
 * division, ultra-clear calls, colour lookup (LUT) and the advanced settings. What the display
 * offers comes from the device's feature list; the switches and the current scene are kept here.
 */
public class ConversationUiHelper {
    /**
     * Starts empty and is never null, since updateScene maps null to "".
     */
    private static String scenePackage = "";
    private static boolean sceneActive;

    /**
     * Looked up on every call rather than cached, each time through the application instance.
     */
    private static SharedPreferences prefs() {
        return Application.getInstance().getSharedPreferences("videobox_conversation", Context.MODE_PRIVATE);
    }

    private static boolean feature(String name) {
        return FeatureParser.getBoolean(name, false);
    }

    private static void put(String key, boolean on) {
        // apply writes asynchronously: a read right after sees the new value in memory, while the
        // disk write may lag.
        prefs().edit().putBoolean(key, on).apply();
    }

    public static boolean isSupportFrc(String pkg) { return feature("support_gb_frc"); }
    public static boolean isSupportFrcV2() { return feature("support_gb_frc_v2"); }
    /**
     * Example: the flag on with no stored value gives false, because the default is false; the
     * flag off gives false whatever is stored.
     */
    public static boolean isFrcV2Enabled() { return isSupportFrcV2() && prefs().getBoolean("frc_v2", false); }
    public static void setFrcEnabled(boolean on) { put("frc", on); }
    public static void setFrcV2Enabled(boolean on) { put("frc_v2", on); }

    public static boolean isSupportVideoDivision(String pkg) { return feature("support_gb_video_division"); }
    public static boolean isVideoDivisionSupported(String pkg) { return isSupportVideoDivision(pkg); }
    public static boolean isVideoDivisionAvailable() { return isSupportVideoDivision(scenePackage); }
    public static void setVideoDivisionEnabled(boolean on) { put("video_division", on); }

    public static boolean isSupportLutPerPackage() { return feature("support_gb_lut_per_package"); }
    public static boolean isLutSupported(String pkg) { return feature("support_gb_lut"); }

    public static boolean isUltraClearSupported() { return feature("support_gb_ultra_clear"); }
    public static boolean isUltraClearSupported(String pkg) { return isUltraClearSupported(); }
    /**
     * Example: "" or null gives false even when the device flag is on.
     */
    public static boolean isUltraClearSupportedApp(String pkg) { return isUltraClearSupported() && pkg != null && !pkg.isEmpty(); }
    public static void setUltraClearActive(boolean on) { put("ultra_clear_active", on); }
    public static void updateUltraClear(boolean on) { put("ultra_clear", on); }

    public static boolean hasPrimaryAdvancedFeature() { return feature("support_gb_advanced_primary"); }
    public static boolean hasSecondaryAdvancedFeature() { return feature("support_gb_advanced_secondary"); }
    public static boolean hasExtraAdvancedFeature() { return feature("support_gb_advanced_extra"); }
    public static boolean isPrimaryAdvancedSupported(String pkg) { return hasPrimaryAdvancedFeature(); }
    public static boolean isSecondaryAdvancedSupported(String pkg) { return hasSecondaryAdvancedFeature(); }
    public static void setAdvancedSettingsEnabled(boolean on) { put("advanced_settings", on); }

    public static boolean supportsEnhancement(String pkg) { return hasPrimaryAdvancedFeature(); }
    public static boolean supportsAdjustment(String pkg) { return hasSecondaryAdvancedFeature(); }
    public static boolean supportsDivision(String pkg) { return isSupportVideoDivision(pkg); }

    public static boolean isSwitchSupported() { return feature("support_gb_video_switch"); }
    public static void applySwitchState(boolean on) { put("video_switch", on); }

    /** The app whose call or video is on screen, and whether its scene is active. */
    public static void updateScene(String pkg, boolean active) {
        scenePackage = pkg == null ? "" : pkg;
        sceneActive = active;
    }

    private static Configuration config() {
        return Application.getInstance().getResources().getConfiguration();
    }

    /**
     * Reads the current configuration on each call, so it follows rotation and window changes;
     * 599dp gives false, 600dp true.
     */
    public static boolean isExpandedLayout() { return config().smallestScreenWidthDp >= 600; }
    /**
     * Only ORIENTATION_LANDSCAPE counts; portrait or undefined give false.
     */
    public static boolean isWideLayout() { return config().orientation == Configuration.ORIENTATION_LANDSCAPE; }
}
