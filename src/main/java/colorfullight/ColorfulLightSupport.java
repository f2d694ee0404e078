/*
 * Combines a FeatureParser device flag, false by default, with an integer system setting;
 * isAvailable needs both to hold.
 */
package colorfullight;

import android.content.Context;
import android.provider.Settings;

import miui.util.FeatureParser;

/**
 * The game turbo's colorful (RGB) back light: present where the device declares it, switched by
 * the user's setting, usable while that setting is on.
 */
public class ColorfulLightSupport {

    public static boolean isSupported(Context context) {
        return FeatureParser.getBoolean("support_colorful_light", false);
    }

    public static boolean isEnabled(Context context) {
        // Only the value 1 means on; a missing setting reads as 0, which means off.
        return Settings.System.getInt(context.getContentResolver(), "gb_colorful_light", 0) == 1;
    }

    public static boolean isAvailable(Context context) {
        return isSupported(context) && isEnabled(context);
    }
}
