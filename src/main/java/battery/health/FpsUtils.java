/*
 * Reads and writes the user's screen refresh rate. A vendor switch property, read once when the
 * class loads, chooses between a settings-based path and a path using a system property and the
 * display service. The default rate, also loaded once, comes from the smart fps feature value when
 * smart fps is supported, and from the default fps feature otherwise; both fall back to 0.
 * setRefreshRate writes the rate, getRefreshRate reads it back from the matching store, and
 * recoverRefreshRate uses both to undo a forced 120 rate from saved "before" settings.
 */
package battery.health;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import miui.util.FeatureParser;

import miuix.core.util.SystemProperties;

import app.turbo.util.ReflectUtils;

public abstract class FpsUtils {
    private static final boolean fpsSwitchDefault;
    private static final int sDefaultFps;

    static {
        int sDefaultFps2;
        if (SmartChargeHelper.isSmartFpsSupported()) {
            sDefaultFps2 = FeatureParser.getInteger("smart_fps_value", 0);
        } else {
            sDefaultFps2 = FeatureParser.getInteger("defaultFps", 0);
        }
        sDefaultFps = sDefaultFps2;
        fpsSwitchDefault = SystemProperties.getBoolean("ro.vendor.fps.switch.default", false);
    }

    public static void setRefreshRate(Context context, int value) {
        // A null context makes this a no-op.
        if (context == null) {
            return;
        }
        // Android 13 and later keep user_refresh_rate in Secure settings, earlier versions in
        // System settings; getRefreshRate reads from the same place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Settings.Secure.putInt(context.getContentResolver(), "user_refresh_rate", value);
        } else {
            Settings.System.putInt(context.getContentResolver(), "user_refresh_rate", value);
        }
        if (fpsSwitchDefault) {
            // In settings mode, smart fps is turned off and the peak rate is set to match; Android
            // 12 and later also copy the value to a second Secure key.
            Settings.System.putInt(context.getContentResolver(), "is_smart_fps", 0);
            Settings.System.putInt(context.getContentResolver(), "peak_refresh_rate", value);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Settings.Secure.putInt(context.getContentResolver(), "miui_refresh_rate", value);
                return;
            }
            return;
        }
        // Without the settings switch, the rate goes to the display feature service.
        try {
            Object displayFeatureManager = ReflectUtils.invokeStaticMethod(Class.forName("miui.hardware.display.DisplayFeatureManager"), "getInstance", (Object[]) null);
            // setScreenEffect receives 24 and the rate. The singleton is looked up by reflection,
            // so a missing class or method is only logged.
            ReflectUtils.invokeMethod(displayFeatureManager, "setScreenEffect", new Class[]{Integer.TYPE, Integer.TYPE}, 24, Integer.valueOf(value));
        } catch (Exception e) {
            Log.e("PowerFpsUtils", "changeScreenFPS", e);
        }
    }

    public static int getRefreshRate(Context context) {
        if (fpsSwitchDefault) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return Settings.Secure.getInt(context.getContentResolver(), "user_refresh_rate", sDefaultFps);
            }
            return Settings.System.getInt(context.getContentResolver(), "user_refresh_rate", sDefaultFps);
        }
        // Property mode reads the vendor dfps level, falling back to the default loaded at class
        // load.
        return SystemProperties.getInt("persist.vendor.dfps.level", sDefaultFps);
    }

    public static void recoverRefreshRate(Context context) {
        // Acts only when smart fps mode is not 1 and the current rate is exactly 120; otherwise
        // nothing is restored.
        if (SmartChargeHelper.getSmartFpsMode(context) == 1 || getRefreshRate(context) != 120) {
            return;
        }
        try {
            // Both saved keys must exist; if either is missing, SettingNotFoundException skips the
            // restore and is logged.
            int smartFpsBefore = Settings.Secure.getInt(context.getContentResolver(), "is_smart_fps_before");
            int refreshRate = Settings.Secure.getInt(context.getContentResolver(), "state_of_screen_fps_before");
            // A saved smart fps state takes precedence; otherwise a saved rate other than 120 is
            // written back, and a saved 120 leaves the rate unchanged.
            if (smartFpsBefore == 1) {
                SmartChargeHelper.setSmartFpsMode(context, 1);
            } else if (refreshRate != 120) {
                setRefreshRate(context, refreshRate);
            }
        } catch (Settings.SettingNotFoundException e) {
            Log.e("PowerFpsUtils", "recoverScreenFPS", e);
        }
    }
}
