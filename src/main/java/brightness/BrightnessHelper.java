/*
 * Reads the saved brightness from app preferences and compares it with, or writes it back to, the
 * system brightness setting. Any negative saved value is treated as nothing saved.
 */
package brightness;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.miui.securitycenter.Application;
import com.miui.soltezo.utils.PreferenceUtils;

/**
 * The screen brightness kept from before the game brightness boost, and its restore. No saved
 * value (-1) means there is nothing to restore.
 */
public abstract class BrightnessHelper {
    private static final String TAG = "BrightnessHelper";
    private static final String KEY_SAVED_BRIGHTNESS = "gb_saved_screen_brightness";

    /** True when a brightness was saved and the screen brightness differs from it now. */
    public static boolean isBrightnessChanged() {
        int saved = PreferenceUtils.getPreferenceInt(KEY_SAVED_BRIGHTNESS, -1);
        if (saved < 0) {
            return false;
        }
        // The saved value also serves as the default, so a missing system setting counts as
        // unchanged. Saved 120 with the screen at 200 gives true.
        return Settings.System.getInt(Application.getInstance().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, saved) != saved;
    }

    /** Writes the saved brightness back and forgets it. */
    public static void restoreBrightness(Context context) {
        int saved = PreferenceUtils.getPreferenceInt(KEY_SAVED_BRIGHTNESS, -1);
        if (saved < 0) {
            return;
        }
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, saved);
        } catch (Exception e) {
            Log.e(TAG, "restoreBrightness", e);
        }
        // Cleared even when the write failed, so a failed restore is not tried again later.
        PreferenceUtils.setPreferenceInt(KEY_SAVED_BRIGHTNESS, -1);
    }
}
