/*
 * Static checks of charge features. App power mode is read from FeatureParser with false as the
 * default; charge protection is taken from BatteryUtils.
 */
package charge;

import android.content.Context;

import battery.health.BatteryUtils;
import miui.util.FeatureParser;

/** Charge features of this device. */
public class ChargeFeatureUtils {
    public static boolean isAppModeSupported() {
        return FeatureParser.getBoolean("support_app_power_mode", false);
    }

    public static boolean isChargeProtectSupported(Context context) {
        return BatteryUtils.isChargeProtectSupported();
    }
}
