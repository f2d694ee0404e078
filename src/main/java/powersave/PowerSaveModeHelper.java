/*
 * Ignores the intent, reads the current state from BatteryUtils and writes the opposite, so two
 * calls in a row restore the starting state.
 */
package powersave;

import android.content.Context;
import android.content.Intent;

import battery.health.BatteryUtils;

/** The widget's power-save button: each press turns the power-save mode the other way. */
public class PowerSaveModeHelper {
    public static void handleIntent(Context context, Intent intent) {
        BatteryUtils.setPowerSaveMode(context, !BatteryUtils.isPowerSaveMode(context), true);
    }
}
