/*
 * Classifies how much of the display a window fills by dividing its size by the display size in
 * the current orientation, and writes a mode code into the given info. In landscape it compares
 * widths only; in portrait it compares widths, and heights instead when the window is nearly full
 * width. Ratios in three bands below 0.8 give 4097, 4098 or 4099, and anything else gives 0.
 */
package miuix.core.util.screenutils;

import FeatureFlags.WindowSizeInfo;

import android.graphics.Point;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Helper class to resolve split screen mode.
 */
public abstract class SplitScreenModeHelper {
    /**
     * Resolve split screen mode.
     * @param info info to resolve split screen mode
     * @param rotatedScreenSize display size in the current orientation.
     */
    public static void resolveSplitScreenMode(WindowSizeInfo info, Point rotatedScreenSize) {
        float scale;
        if (isLandscape(rotatedScreenSize)) {
            scale = (info.screenSize.x + 0.0f) / (rotatedScreenSize.x + 0.0f);
        } else {
            scale = (info.screenSize.x + 0.0f) / (rotatedScreenSize.x + 0.0f);
            // A portrait split stacks windows, so a full-width window is measured by height:
            // display 1080x2400 and window 1080x1200 give 1.0, then 0.5, which is mode 4098.
            if (scale >= 0.95f) {
                scale = (info.screenSize.y + 0.0f) / (rotatedScreenSize.y + 0.0f);
            }
        }
        // Bands are half-open, so 0.8 and above, including a full-size window, give 0; a zero
        // display dimension makes the ratio infinite or NaN, which matches no band and also gives
        // 0.
        if (isInRange(scale, 0.0f, 0.4f)) {
            info.splitScreenMode = 4097;
        } else if (isInRange(scale, 0.4f, 0.6f)) {
            info.splitScreenMode = 4098;
        } else if (isInRange(scale, 0.6f, 0.8f)) {
            info.splitScreenMode = 4099;
        } else {
            info.splitScreenMode = 0;
        }
    }

    private static boolean isInRange(float value, float start, float end) {
        return (value >= start) && (value < end);
    }

    private static boolean isLandscape(Point rotatedScreenSize) {
        // A square display counts as portrait.
        return rotatedScreenSize.x > rotatedScreenSize.y;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SplitScreenMode {}
}
