/*
 * Reads and sets the smart-charging state: the enabled check tests bit 0x20 of the
 * persist.vendor.smartchg system property, while setSmartChg writes a hex flag string to the
 * smart_chg node through IMiCharge by reflection.
 */
package battery.health;

import android.util.Log;

import com.miui.common.utils.SystemPropUtils;

public abstract class SmartChargeWrapper {
    private static boolean hasFlag(int flags, int check) {
        return (check & flags) != 0;
    }

    public static boolean isSmartChgEnabled() {
        // A missing property defaults to 0, which reads as disabled.
        return hasFlag(SystemPropUtils.getInt("persist.vendor.smartchg", 0), 32);
    }

    private static void setSmartChgFlags(int flags) {
        try {
            String path = "smart_chg";
            // Formats the flags as lowercase hex, so 33 becomes "0x21" and 32 becomes "0x20".
            String value = "0x" + Integer.toHexString(flags);
            Object charger = reflect.ReflectionUtils.invokeStatic(Class.forName("miui.util.IMiCharge"), "getInstance", null);
            boolean ret = (boolean) reflect.ReflectionUtils.invoke(charger, Boolean.class, "setMiChargePath", new Class[]{String.class, String.class}, path, value);
            Log.i("MiChargeWrapper", "setSmartChgFlags: path = " + path + ", value=" + value + "\tret=" + ret);
        } catch (Throwable e) {
            Log.e("MiChargeWrapper", "setSmartChgFlags: ", e);
        }
    }

    public static void setSmartChg(boolean on) {
        // Lowest bit carries the on/off state, 0x20 is always set
        setSmartChgFlags((on ? 1 : 0) | 32);
    }
}
