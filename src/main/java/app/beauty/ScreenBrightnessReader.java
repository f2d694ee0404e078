/*
 * Reads the system brightness setting and scales it to a float.
 */
package app.beauty;

import android.content.Context;
import android.provider.Settings;

/**
 * The screen's current brightness as a fraction (0 to 1) of the 0-255 setting.
 */
public class ScreenBrightnessReader {

    public static float getBrightnessFraction(Context context) {
        int brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        // The value is divided by 255 and capped at 1, so 128 gives about 0.502, and a missing
        // setting reads as 255, giving 1.0.
        return Math.min(brightness / 255.0f, 1.0f);
    }
}
