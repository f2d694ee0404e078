/*
 * Reads and writes battery and charger values through the platform's IMiCharge singleton, reached
 * by reflection on each call. Most getters go through getMiChargePath, which turns a node name
 * into a string and yields an empty string on failure; readIntValue then parses that or gives -1,
 * and the numeric getters build on it. The UI state-of-health records are eleven space-separated
 * integers whose last slot holds a sum computed by BatteryHealthUtils, written back through
 * setMiChargePath. A few readers fall back to sysfs files or to BatteryManager when the driver
 * gives nothing.
 */
package battery.health;

import android.text.TextUtils;
import android.util.Log;

import ids.IdCodec;

import java.util.Arrays;

public abstract class BatteryRecordUtils {
    private static final String TAG = "IMiChargeUtils";

    public static int getFg1Soh() {
        return readIntValue("fg1_soh");
    }

    public static int getFg2Soh() {
        return readIntValue("fg2_soh");
    }

    /**
     * Parses the stored ui_soh record into a fixed 11-slot array; slots beyond the tokens read
     * stay 0, and any token rejected by BatteryHealthUtils.isDigits becomes 0.
     */
    public static int[] getUiSohArray() {
        int[] sohArray = new int[11];
        String SohStr = getMiChargePath("ui_soh");
        String[] sSohArray = SohStr.split(" ");
        // A record with more than 11 tokens is not parsed at all: the result is all zeros.
        if (sSohArray.length > sohArray.length) {
            Arrays.fill(sohArray, 0);
            return sohArray;
        }
        for (int i = 0; i < sSohArray.length; i++) {
            if (BatteryHealthUtils.isDigits(sSohArray[i])) {
                sohArray[i] = Integer.parseInt(sSohArray[i]);
            } else {
                sohArray[i] = 0;
            }
        }
        return sohArray;
    }

    /**
     * Same parsing and limits as getUiSohArray, applied to the second cell's ui_slave_soh record.
     */
    public static int[] getUiSlaveSohArray() {
        int[] sohArray = new int[11];
        String SohStr = getMiChargePath("ui_slave_soh");
        String[] sSohArray = SohStr.split(" ");
        if (sSohArray.length > sohArray.length) {
            Arrays.fill(sohArray, 0);
            return sohArray;
        }
        for (int i = 0; i < sSohArray.length; i++) {
            if (BatteryHealthUtils.isDigits(sSohArray[i])) {
                sohArray[i] = Integer.parseInt(sSohArray[i]);
            } else {
                sohArray[i] = 0;
            }
        }
        return sohArray;
    }

    /**
     * Writes one node through IMiCharge.setMiChargePath and returns its boolean result; any
     * reflection or invocation failure is logged and gives false.
     */
    public static boolean setMiChargePath(String path, String value) {
        boolean res = false;
        try {
            Class<?> miChargeClzz = Class.forName("miui.util.IMiCharge");
            res = (boolean) reflect.ReflectionUtils.invoke(reflect.ReflectionUtils.invokeStatic(miChargeClzz, "getInstance", null), Boolean.class, "setMiChargePath", new Class[]{String.class, String.class}, path, value);
            Log.i(TAG, "setMiChargePath path:" + path + ",value:" + value + ",res:" + res);
        } catch (Exception e) {
            Log.e(TAG, "setMiChargePath: ", e);
        }
        return res;
    }

    /**
     * Without spaces the stored value goes to IdCodec as is; with spaces each token is taken as a
     * character code, so "65 66" becomes "AB" before decoding. A token that isDigits rejects keeps
     * its slot at 0 and adds a NUL character.
     */
    private static String decodeSn(String SohStr) {
        StringBuilder id = new StringBuilder();
        if (!SohStr.contains(" ")) {
            id.append(SohStr);
        } else {
            // Space-separated character codes are turned back into text before decoding
            String[] SohArray = SohStr.split(" ");
            int[] intArray = new int[SohArray.length];
            for (int i = 0; i < SohArray.length; i++) {
                if (BatteryHealthUtils.isDigits(SohArray[i])) {
                    intArray[i] = Integer.parseInt(SohArray[i]);
                }
            }
            for (int code : intArray) {
                id.append((char) code);
            }
        }
        return IdCodec.decode(id.toString());
    }

    /**
     * Joins the values with single spaces and no trailing space: [90, 85, 3] gives "90 85 3", and
     * an empty array gives an empty string.
     */
    private static String toSpaceSeparated(int[] anim) {
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        int length = anim.length;
        while (i < length) {
            int item = anim[i];
            if (i != length - 1) {
                buffer.append(item + " ");
            } else {
                buffer.append(item);
            }
            i++;
        }
        return buffer.toString();
    }

    /**
     * Needs exactly 11 slots; slot 10 of the caller's own array is overwritten with the value
     * calculateUiSohSum computes from it before the record is written, so the caller sees that
     * change too.
     */
    public static boolean saveUiSoh(int[] sohArray) {
        if (sohArray == null || sohArray.length != 11) {
            return false;
        }
        sohArray[10] = BatteryHealthUtils.calculateUiSohSum(sohArray);
        String soh = toSpaceSeparated(sohArray);
        return setMiChargePath("ui_soh", soh);
    }

    /**
     * Same length rule and sum slot as saveUiSoh, written to ui_slave_soh.
     */
    public static boolean saveUiSlaveSoh(int[] sohSlaveArray) {
        if (sohSlaveArray == null || sohSlaveArray.length != 11) {
            return false;
        }
        sohSlaveArray[10] = BatteryHealthUtils.calculateUiSohSum(sohSlaveArray);
        String slaveSoh = toSpaceSeparated(sohSlaveArray);
        return setMiChargePath("ui_slave_soh", slaveSoh);
    }

    public static boolean isAuthentic() {
        return readIntValue("authentic") == 1;
    }

    public static boolean isSlaveAuthentic() {
        return readIntValue("slave_authentic") == 1;
    }

    /**
     * Falls back to BatteryUtils' default only when the lookup threw (null) or gave an empty
     * string; a null returned by the IMiCharge method itself arrives here as the text "null" and
     * is returned.
     */
    public static String getBatteryChargeType() {
        String chargeType = getIMiChargeStringValue("getBatteryChargeType");
        Log.i(TAG, "getBatteryChargeType : " + chargeType);
        if (TextUtils.isEmpty(chargeType)) {
            return BatteryUtils.getDefaultChargeType();
        }
        return chargeType;
    }

    public static int getBatteryIbat() {
        return getIMiChargeNumericValue("getBatteryIbat");
    }

    public static String getManufacturingDate() {
        return getMiChargePath("manufacturing_date");
    }

    /**
     * An unreadable node gives -1, returned as -1.0f, so isDoubleBattery treats it as no second
     * gauge.
     */
    public static float getFg1DesignCapacity() {
        return (float) readIntValue("fg1_design_capacity");
    }

    public static float getFg2DesignCapacity() {
        return (float) readIntValue("fg2_design_capacity");
    }

    public static int getChargeCounter() {
        return readIntValue("charge_counter");
    }

    /**
     * Returns 0 for a missing or unparsable value, while getChargingPowerMaxValue reads the same
     * method but gives -1 in those cases.
     */
    public static int getChargingPowerMax() {
        String maxPower = getIMiChargeStringValue("getChargingPowerMax");
        Log.d(TAG, "getChargingPowerMax : " + maxPower);
        try {
            if (TextUtils.isEmpty(maxPower)) {
                return 0;
            }
            return Integer.parseInt(maxPower);
        } catch (NumberFormatException e) {
            Log.e(TAG, "getChargingPowerMax error:", e);
            return 0;
        }
    }

    public static String getBatteryNum() {
        return getMiChargePath("battery_num");
    }

    /**
     * Uses the fg1_rm or fg2_rm node first; when readIntValue gives -1 (failed or non-digit value)
     * it reads a sysfs file, whose path for the first battery depends on whether DateTextUtils
     * reports a MediaTek platform.
     */
    public static int getFgRm(boolean firstBattery) {
        String file;
        int rm = readIntValue(firstBattery ? "fg1_rm" : "fg2_rm");
        if (rm == -1) {
            if (firstBattery) {
                if (DateTextUtils.isMediatekPlatform()) {
                    file = "/sys/class/power_supply/bms/rm";
                } else {
                    file = "/sys/class/qcom-battery/fg1_rm";
                }
            } else {
                file = "/sys/class/qcom-battery/fg2_rm";
            }
            rm = PowerFileUtils.readFileAsInt(file);
        }
        Log.i(TAG, "getFgRm isFirstBattery: " + firstBattery + "  rm: " + rm);
        return rm;
    }

    public static String getFirstUsageDate() {
        return getMiChargePath("first_usage_date");
    }

    /**
     * Calls a no-argument IMiCharge method by name. String.valueOf turns a null result into the
     * text "null", so null is returned only when reflection throws.
     */
    public static String getIMiChargeStringValue(String method) {
        String value;
        try {
            Class<?> miChargeClzz = Class.forName("miui.util.IMiCharge");
            Object miChargeInstance = reflect.ReflectionUtils.invoke(reflect.ReflectionUtils.invokeStatic(miChargeClzz, "getInstance", null), String.class, method, null);
            value = String.valueOf(miChargeInstance);
            Log.i(TAG, "getIMiChargeStringValue method:" + method + ",value:" + value);
        } catch (Exception e) {
            Log.e(TAG, "getIMiChargeStringValue: ", e);
            return null;
        }
        return value;
    }

    /**
     * Gives -1 unless the string result is non-empty and passes BatteryHealthUtils.isInteger;
     * parse errors are caught and also leave -1.
     */
    public static int getIMiChargeNumericValue(String method) {
        int value = -1;
        try {
            String result = getIMiChargeStringValue(method);
            if (!TextUtils.isEmpty(result) && BatteryHealthUtils.isInteger(result)) {
                value = Integer.parseInt(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "getIMiChargeStringValueToNumber: ", e);
        }
        Log.i(TAG, "getIMiChargeStringValueToNumber: " + value);
        return value;
    }

    /**
     * Never returns null: a null result from IMiCharge and any exception both become an empty
     * string, so callers can test it with isEmpty or isDigits.
     */
    public static String getMiChargePath(String path) {
        String res;
        try {
            Class<?> miChargeClzz = Class.forName("miui.util.IMiCharge");
            Object miChargeInstance = reflect.ReflectionUtils.invoke(reflect.ReflectionUtils.invokeStatic(miChargeClzz, "getInstance", null), String.class, "getMiChargePath", new Class[]{String.class}, path);
            res = miChargeInstance == null ? "" : (String) miChargeInstance;
            Log.i(TAG, "getMiChargePath path:" + path + ",value:" + (String) miChargeInstance);
        } catch (Exception e) {
            Log.e(TAG, "getMiChargePath: ", e);
            return "";
        }
        return res;
    }

    /**
     * Empty or non-digit text, including failed reads, maps to -1, which callers such as getFgRm
     * treat as the not-available marker.
     */
    public static int readIntValue(String path) {
        String result = getMiChargePath(path);
        if (BatteryHealthUtils.isDigits(result)) {
            return Integer.parseInt(result);
        }
        return -1;
    }

    public static int getChargingPowerMaxValue() {
        return getIMiChargeNumericValue("getChargingPowerMax");
    }

    public static String getSohSn() {
        return decodeSn(getMiChargePath("soh_sn"));
    }

    public static String getFg2SohSn() {
        return decodeSn(getMiChargePath("fg2_soh_sn"));
    }

    /**
     * Unlike getMiChargePath, a null from IMiCharge passes through here as null; only an exception
     * is turned into an empty string.
     */
    public static String getTypeCCommonInfo(String event) {
        String value = "";
        try {
            Class<?> miChargeClzz = Class.forName("miui.util.IMiCharge");
            Object miChargeInstance = reflect.ReflectionUtils.invoke(reflect.ReflectionUtils.invokeStatic(miChargeClzz, "getInstance", null), String.class, "getTypeCCommonInfo", new Class[]{String.class}, event);
            value = (String) miChargeInstance;
            Log.i(TAG, "getBatteryChargeType event: " + event + ", value: " + value);
        } catch (Exception e) {
            Log.e(TAG, "getTypeCCommonInfo:", e);
            return "";
        }
        return value;
    }

    public static String getTypecPortNum() {
        return getTypeCCommonInfo("getTypecPortNum");
    }

    /**
     * True only when the charge type is exactly "CDP" or "SDP"; any other value gives false.
     */
    public static boolean isStandardUsbPort() {
        boolean isStandardChargeType = false;
        String chargeType = getBatteryChargeType();
        if (TextUtils.isEmpty(chargeType)) {
            return false;
        }
        if ("CDP".equals(chargeType) || "SDP".equals(chargeType)) {
            isStandardChargeType = true;
        }
        return isStandardChargeType;
    }

    /**
     * True only when the port count reads exactly "1"; null, empty or any other count gives false.
     */
    public static boolean isTypecPortSingle() {
        boolean single;
        String typecPortNum = getTypecPortNum();
        if (TextUtils.isEmpty(typecPortNum)) {
            return false;
        }
        if ("1".equals(typecPortNum)) {
            single = true;
        } else {
            single = false;
        }
        return single;
    }

    /**
     * Writes "1" to reverse_quick_charge and returns whether that write succeeded; nothing is read
     * back.
     */
    public static boolean isReverseQuickCharge() {
        return setMiChargePath("reverse_quick_charge", "1");
    }

    public static int getFg1Cycle() {
        return readIntValue("fg1_cycle");
    }

    public static int getFg2Cycle() {
        return readIntValue("fg2_cycle");
    }

    /** Charge left in the battery, in mAh, from the platform's charge counter; -1 if unknown. */
    public static int getRemainCapacity() {
        // BatteryManager reports the counter in microampere-hours, so dividing by 1000 turns
        // 4,500,000 into 4500; a zero or negative counter gives -1.
        android.os.BatteryManager bm = com.miui.securitycenter.Application.getInstance().getSystemService(android.os.BatteryManager.class);
        int counter = bm.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        return counter > 0 ? counter / 1000 : -1;
    }

    /** "1" on phones with two battery cells (newer reading); empty where not reported. */
    public static String getDoubleBatteryValue() {
        String value = getMiChargePath("double_battery");
        return value == null || "null".equals(value) ? "" : value;
    }

    /** Older check: a second fuel gauge reports a design capacity. */
    public static boolean isDoubleBattery() {
        return getFg2DesignCapacity() > 0;
    }
}
