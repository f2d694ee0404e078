/*
 * Lowers manual screen brightness by five percentage points on entering the power mode and puts
 * the saved level back on leaving, with FenriMexConfig holding the prior percentage between the
 * two calls. Both paths do nothing while automatic brightness is on.
 */
package app.powermode;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.miui.common.utils.BrightnessUtils;
import com.miui.fenrimex.FenriMexConfig;

public class BrightnessPowerMode implements PowerMode {
    /**
     * Reads SCREEN_BRIGHTNESS_MODE, where 1 means automatic; a missing setting is logged and
     * treated as manual.
     */
    private boolean isAutoBrightnessMode(Context context) {
        boolean isAutoBrightness = false;
        try {
            int mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == 1) {
                isAutoBrightness = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            Log.i("BrightnessPowerMode", "isCurrentIsAutoBright error", e);
        }
        return isAutoBrightness;
    }

    @Override
    public void leavePowerMode(Context context) {
        if (isAutoBrightnessMode(context)) {
            return;
        }
        int beforePercentage = FenriMexConfig.getSavedBrightnessPercentage();
        // Adds back the 5 taken off on entry so an untouched level matches the saved one: saved
        // 40, lowered to 35, current 35 + 5 = 40 gives dValue 0 and 40 is restored.
        int currentPercentage = BrightnessUtils.getBrightnessPercentage(context) + 5;
        int dValue = Math.abs(beforePercentage - currentPercentage);
        // The restore is skipped if the user moved the level by more than one point since entry,
        // or if the saved level is 5 or less, which entry never lowered.
        if (beforePercentage > 5 && dValue <= 1) {
            BrightnessUtils.setBrightnessForPercentage(context, beforePercentage);
            StringBuilder sb = new StringBuilder(64);
            sb.append("leavePowerMode beforePercentage = ").append(beforePercentage);
            Log.i("BrightnessPowerMode", sb.toString());
        }
    }

    @Override
    public void enterPowerMode(Context context) {
        if (isAutoBrightnessMode(context)) {
            return;
        }

        int brightness = BrightnessUtils.getScreenBrightness(context);
        int ret = BrightnessUtils.getBrightnessPercentage(context);
        // Saved before the checks below, so it is stored even when the level is too low to change.
        FenriMexConfig.setSavedBrightnessPercentage(ret);
        if (brightness >= 0) {
            // Levels of 5 or less are left alone, so the lowered level never drops below 1.
            if (ret > 5) {
                BrightnessUtils.setBrightnessForPercentage(context, ret - 5);
                StringBuilder sb = new StringBuilder(64);
                sb.append("currentPercentage:").append(ret);
                Log.i("BrightnessPowerMode", sb.toString());
            }
        }
    }
}
