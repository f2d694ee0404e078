/*
 * Caps the ThresholdManager threshold at 30 on entering the power mode and restores the saved
 * value on leaving.
 */
package app.powermode;

import android.content.Context;

import battery.health.ThresholdManager;

import com.miui.fenrimex.FenriMexConfig;

public class ThresholdPowerMode implements PowerMode {
    @Override
    public void leavePowerMode(Context context) {
        int beforePowerMode = FenriMexConfig.getSavedThreshold();
        // A saved value of 30 or less was never lowered, so nothing is restored; a saved 50
        // restores 50.
        if (beforePowerMode <= 30){
            return;
        }
        ThresholdManager.getInstance(context).setThreshold(beforePowerMode);
    }

    @Override
    public void enterPowerMode(Context context) {
        int currentPercentage = ThresholdManager.getInstance(context).getThreshold();
        // Saved even when it is 30 or less.
        FenriMexConfig.setSavedThreshold(currentPercentage);
        if (currentPercentage <= 30){
            return;
        }
        ThresholdManager.getInstance(context).setThreshold(30);
    }
}
