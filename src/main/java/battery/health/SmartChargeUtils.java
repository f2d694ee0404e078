/*
 * Sends one value to a charging control node through the platform charger class, which is reached
 * by reflection.
 */
package battery.health;

import android.util.Log;

import reflect.ReflectionUtils;

public abstract class SmartChargeUtils {
    /**
     * Writes the value under the smart_chg key; failures are only logged, so callers never see an
     * error.
     */
    private static void setChargePath(String path) {
        final String MI_SMART_CHARGE_PATH = "smart_chg";
        try {
            Object miChargerInstance = ReflectionUtils.invokeStaticMethod(Class.forName("miui.util.IMiCharge"), "getInstance", null);
            ReflectionUtils.invokeMethod(miChargerInstance, Boolean.class, "setMiChargePath",
                    new Class[]{String.class, String.class}, MI_SMART_CHARGE_PATH, path);
            Log.i("SmartChargeUtils", "setSmartChgValue:" + path);
        } catch (Exception exception) {
            Log.e("SmartChargeUtils", "setSmartChgValue error:", exception);
        }
    }

    public static void setWirelessSilenceCharge(boolean enabled) {
        // Two fixed codes differ only in the low bit, giving "0x81" when enabled and "0x80" when
        // disabled.
        String hexString = Integer.toHexString(enabled ? 0x81:0x80);
        SmartChargeUtils.setChargePath("0x" + hexString);
        Log.i("SmartChargeUtils","setWirelessSilenceChargeState: " + enabled);
    }
}
