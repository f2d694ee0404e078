/*
 * Reads and writes charger nodes through a charge service class found by name and called by
 * reflection. Every call looks the service up afresh, and any failure is logged and not thrown.
 */
package battery;

import android.text.TextUtils;
import android.util.Log;

import reflect.ReflectionUtils;

/** The charger's nodes, read and written through the system's charge service. */
public abstract class BatteryNodeUtils {
    /**
     * Runs on every read and write, so nothing is cached, and a missing class ends in the caller's
     * catch.
     */
    private static Object miCharge() throws ClassNotFoundException {
        return ReflectionUtils.invokeStaticMethod(Class.forName("miui.util.IMiCharge"), "getInstance", null);
    }

    /** -1 when the node can't be read as a number. */
    public static int readNodeInt(String node) {
        try {
            String value = (String) ReflectionUtils.invokeMethod(miCharge(), String.class, "getMiChargePath", new Class[]{String.class}, node);
            // The empty check is needed because isDigitsOnly accepts an empty string. A
            // digits-only value too large for an int makes parseInt throw, which the catch turns
            // into -1, as it does any reflection failure.
            return TextUtils.isDigitsOnly(value) && !TextUtils.isEmpty(value) ? Integer.parseInt(value) : -1;
        } catch (Exception e) {
            Log.e("BatteryNodeUtils", "readNode " + node + " error:", e);
            return -1;
        }
    }

    public static void writeNode(String node, String value) {
        try {
            // The Boolean result is dropped, so callers cannot tell whether the write took effect;
            // only exceptions are logged.
            ReflectionUtils.invokeMethod(miCharge(), Boolean.class, "setMiChargePath", new Class[]{String.class, String.class}, node, value);
        } catch (Exception e) {
            Log.e("BatteryNodeUtils", "writeNode " + node + " error:", e);
        }
    }
}
