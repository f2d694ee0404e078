/*
 * Build, display and locale facts, as constants read once when the class loads and as methods read
 * on each call. The property-based constants fall back to defaults when a property is absent: the
 * incremental build, 0 or an empty string.
 */
package com.miui.networkassistant.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemProperties;
import android.util.DisplayMetrics;

import com.miui.common.utils.DeviceUtils;

import java.util.Locale;

/**
 * Build and device facts the network assistant and its neighbours branch on.
 */
public class DeviceUtil {
    public static final boolean IS_INTERNATIONAL_BUILD = miui.os.Build.IS_INTERNATIONAL_BUILD;
    public static final boolean IS_KITKAT_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * When the version-name property is absent, the platform's incremental build string is used
     * instead.
     */
    public static final String MIUI_VERSION = SystemProperties.get("ro.miui.ui.version.name", Build.VERSION.INCREMENTAL);
    /**
     * An absent property reads as 0, which gives false.
     */
    public static final boolean IS_MIUI12 = SystemProperties.getInt("ro.miui.ui.version.code", 0) >= 10;
    public static final String DEVICE_NAME = Build.DEVICE;
    /** The radio is set up for two (or three) SIMs, as the platform's multi-SIM property says. */
    public static final boolean IS_DUAL_CARD = SystemProperties.get("persist.radio.multisim.config", "").matches("dsds|dsda|tsts");

    public static boolean isDarkMode(Context context) {
        // Only the night bits of uiMode are compared, so other mode flags do not affect the
        // result.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isCNLanguage() {
        // Only the language is compared, so any locale with the "zh" language returns true,
        // whatever its country.
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    /** A device with a second, foldable screen. */
    public static boolean hasDeviceFeature() {
        return DeviceUtils.isMultiDisplayEnabled();
    }

    /** The large inner screen of a foldable is in use. */
    public static boolean hasScreenFeature(Context context) {
        // Any configuration at least 600 dp wide on its shortest side counts, so large screens
        // that do not fold also return true.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The display size is set larger than the device default. */
    public static boolean isLargeScaleMode() {
        // System resources report the current display density. It is greater than
        // DENSITY_DEVICE_STABLE when the display size is set above the default.
        return Resources.getSystem().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    /** "alpha", "dev" or "stable", after the build's kind. */
    public static String getMiuiVersionType() {
        // The alpha check comes first, so an alpha build reports "alpha" even if the stable flag
        // is also set. A build that is neither reports "dev".
        if (miui.os.Build.IS_ALPHA_BUILD) {
            return "alpha";
        }
        return miui.os.Build.IS_STABLE_VERSION ? "stable" : "dev";
    }
}
