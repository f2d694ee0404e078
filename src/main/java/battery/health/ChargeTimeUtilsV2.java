/*
 * Collects battery and charger readings (charge type, design and full-charge capacity, voltage,
 * remaining capacity, charger temperature and maximum charging power) from sysfs files and helper
 * classes, and decides whether the newer charge-time estimate applies. isSupportNewChargeTime
 * needs two things: the battery capacity parsed from the model name must match an entry in a
 * bundled JSON config, and none of the capacity, voltage or remaining-capacity readings may be -1.
 * The parsed capacity, the config match and the combined support flag are cached in static fields
 * under the class lock, so once set each is reused for the life of the process. getLeftChargeTime
 * fetches the estimate itself from a content provider.
 */
package battery.health;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.common.AppContextHolder;
import app.fraud.AssetUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.ConfigUtils;
import com.miui.fenrimex.bean.ChargeTimeConfig;
import com.miui.securitycenter.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import app.common.IoUtils;
import flags.DebugFlags;

public abstract class ChargeTimeUtilsV2 {
    /**
     * Device names checked by isExcludedDevice through ConfigUtils.isAnyDevice.
     */
    private static final String[] excludedDevices = {"popsicle", "pandora"};
    /**
     * Null until first computed; all three caches are read and written only inside blocks
     * synchronized on this class.
     */
    private static Integer batteryModelCapacity = null;
    private static Boolean configSupported = null;
    private static Boolean supportNewChargeTime = null;

    private static void logInfo(String msg) {
        Log.i("ChargeTimeUtilsV2", msg);
    }

    private static void logInfo(String msg, Exception e) {
        Log.i("ChargeTimeUtilsV2", msg, e);
    }

    /**
     * On a PD_PPS device the USB PD branch is never reached, so there only a "PD_PPS" charge type
     * counts. On a USB PD device a "USB_PD" type also needs the authentication value to be exactly
     * "1".
     */
    public static boolean isPdFastCharge() {
        String chargeType = getChargeType();
        if (DateTextUtils.isPdPpsDevice()) {
            return "PD_PPS".equals(chargeType);
        }
        if (DateTextUtils.isUsbPdDevice() && "USB_PD".equals(chargeType)) {
            return "1".equals(BatteryRecordUtils.getIMiChargeStringValue("getPdAuthentication"));
        }
        return false;
    }

    /**
     * Any result is cached, including 0 from a failed or unparsable read, so a failure is not
     * retried later in the process.
     */
    public static int getBatteryCapacity() {
        synchronized (ChargeTimeUtilsV2.class) {
            if (batteryModelCapacity == null) {
                batteryModelCapacity = Integer.valueOf(readBatteryModelCapacity());
            }
            int intValue = batteryModelCapacity.intValue();
            return intValue;
        }
    }

    /**
     * Returns 0 when the file can't be read, is empty or doesn't hold an integer. Both readers are
     * closed in finally whether or not opening succeeded.
     */
    public static int getChargerTemp() {
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        String data;
        try {
            File file = new File("/sys/class/thermal/thermal_message/charger_temp");
            reader = new FileReader(file);
            bufferedReader = new BufferedReader(reader);
            data = bufferedReader.readLine();
        } catch (IOException e) {
            logInfo("getChargeTemp", e);
            data = "";
        } finally {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(reader);
        }
        int result = 0;
        try {
            if (!TextUtils.isEmpty(data)) {
                result = Integer.parseInt(data);
            }
        } catch (Exception e) {
            logInfo("getChargeTemp", e);
        }
        logInfo("getChargeTemp :" + result);
        return result;
    }

    public static List<ChargeTimeConfig> loadChargeTimeConfig(Context context) {
        try {
            // The parameterized type makes Gson build ChargeTimeConfig elements for the list. A
            // missing asset or bad JSON is caught and gives null, which callers must handle.
            return (List) new Gson().fromJson(AssetUtils.readAssetFile(context, "charge_time_config.json"), TypeToken.getParameterized(List.class, new Class[]{ChargeTimeConfig.class}).getType());
        } catch (Exception e) {
            Log.e("ChargeTimeV2Utils", "Failed to parse charge time config", e);
            return null;
        }
    }

    public static String getChargeType() {
        String chargeType = BatteryRecordUtils.getBatteryChargeType();
        logInfo("chargeType:" + chargeType);
        return chargeType;
    }

    public static int getFullChargeCapacity() {
        int size = BatteryRecordUtils.getIMiChargeNumericValue("getBatteryChargeFull");
        Log.i("ChargeTimeUtilsV2", "getFCC: " + size);
        return size;
    }

    /**
     * A -1 from readIntValue means unavailable and triggers the sysfs fallback. If that file is
     * empty or non-numeric, size stays -1, which isSupportNewChargeTime treats as unsupported.
     */
    public static int getChargeFullDesign() {
        try {
            int size = BatteryRecordUtils.readIntValue("charge_full_design");
            if (size == -1) {
                String sysChargeFullDesignFile = BatteryHealthUtils.readFile("/sys/class/power_supply/battery/charge_full_design");
                if (!TextUtils.isEmpty(sysChargeFullDesignFile) && BatteryHealthUtils.isNumeric(sysChargeFullDesignFile)) {
                    size = Integer.parseInt(sysChargeFullDesignFile);
                }
            }
            Log.i("ChargeTimeUtilsV2", "getFullCapacity:" + size);
            return size;
        } catch (Exception e) {
            Log.e("ChargeTimeUtilsV2", "getFullCapacity error:", e);
            return -1;
        }
    }

    public static int getLeftChargeTime() {
        Bundle result = Application.getInstance().getContentResolver().call(Uri.parse("content://com.miui.fenrimex.provider"), "getLeftChargeTimeV2", null, null);
        // -1 signals that the provider returned no bundle.
        return result != null ? result.getInt("left_charge_time_v2") : -1;
    }

    public static int getPowerMax() {
        int size = BatteryRecordUtils.getChargingPowerMax();
        // Zero or negative from the first source is treated as missing and the second source is
        // used.
        if (size <= 0) {
            size = BatteryRecordUtils.getChargingPowerMaxValue();
        }
        logInfo("power_max:" + size);
        return size;
    }

    /**
     * A positive primary reading wins. Otherwise the result is getFgRm(true), plus getFgRm(false)
     * when isHighPowerSupported is true. For example, 2000 and 1800 give 3800.
     */
    public static int getRemainCapacity() {
        int remainCapacity = BatteryRecordUtils.getRemainCapacity();
        if (remainCapacity > 0) {
            return remainCapacity;
        }
        int remainCapacity2 = BatteryRecordUtils.getFgRm(true);
        if (!isHighPowerSupported()) {
            return remainCapacity2;
        }
        return remainCapacity2 + BatteryRecordUtils.getFgRm(false);
    }

    public static int getBatteryVoltage() {
        int batteryVoltageNV = BatteryRecordUtils.getIMiChargeNumericValue("getBatteryVbat");
        Log.i("ChargeTimeUtilsV2", "getVoltaNow: " + batteryVoltageNV);
        return batteryVoltageNV;
    }

    /**
     * Double-battery devices always qualify. Other devices qualify only when debug flags are
     * enabled and capacity is at least 5300, so 5000 gives false.
     */
    public static boolean isHighPowerSupported() {
        if (BatteryHealthUtils.isDoubleBatteryDevice()) {
            return true;
        }
        int capacity = SmartChargeHelper.getBatteryCapacity(AppContextHolder.getContext());
        if (DebugFlags.enabled && capacity >= 5300) {
            return true;
        }
        return false;
    }

    /**
     * "fuxi" always reports 0. Any other device reports 1 only when the charger temperature reads
     * exactly 8.
     */
    public static int getChargerState() {
        if (ConfigUtils.isDevice("fuxi")) {
            return 0;
        }
        return getChargerTemp() == 8 ? 1 : 0;
    }

    public static boolean isExcludedDevice() {
        return ConfigUtils.isAnyDevice(excludedDevices);
    }

    private static boolean isBatteryModelPowerSupported() {
        synchronized (ChargeTimeUtilsV2.class) {
            if (configSupported == null) {
                // The cache is set to false before loading, so a null config list or a list with
                // no match is remembered as unsupported and not looked up again.
                configSupported = Boolean.valueOf(false);
                List<ChargeTimeConfig> configList = loadChargeTimeConfig(AppContextHolder.getContext());
                if (configList != null) {
                    Iterator it = configList.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            // Compares each entry's device_standard_power with the parsed model
                            // capacity. For example, a capacity of 67 matches an entry whose value
                            // is 67.
                            if (((ChargeTimeConfig) it.next()).getDevice_standard_power() == getBatteryCapacity()) {
                                configSupported = Boolean.valueOf(true);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
            Boolean bool = configSupported;
            return bool.booleanValue();
        }
    }

    public static boolean isSupportNewChargeTime(boolean checkPdFastCharge) {
        synchronized (ChargeTimeUtilsV2.class) {
            // Checked on every call, before the cache, so a restricted build returns false without
            // filling supportNewChargeTime.
            if (DeviceUtils.isRestrictedBuild()) {
                return false;
            }
            if (supportNewChargeTime == null) {
                // All five checks run before they are combined, so the log line reports each one
                // even when the first already fails.
                boolean isModelPowerSupport = isBatteryModelPowerSupported();
                boolean isSupportChargeFullDesign = getChargeFullDesign() != -1;
                boolean isSupportVoltageNow = getBatteryVoltage() != -1;
                boolean isSupportChargeFull = getFullChargeCapacity() != -1;
                boolean isSupportRm = getRemainCapacity() != -1;
                supportNewChargeTime = Boolean.valueOf(isModelPowerSupport && isSupportChargeFullDesign && isSupportVoltageNow && isSupportChargeFull && isSupportRm);
                Log.i("ChargeTimeUtilsV2", "isSupportNewChargeTime chargeFullDesignSupport:" + isSupportChargeFullDesign + ",voltageSupport:" + isSupportVoltageNow + ",fccSupport:" + isSupportChargeFull + ",rmSupport:" + isSupportRm + ",batteryModelPowerSupport:" + isModelPowerSupport + ",mIsSupportNewChargeTime:" + supportNewChargeTime);
            }
            // The PD fast-charge test is not cached; it re-reads the charge type on every call
            // that asks for it.
            if (checkPdFastCharge) {
                if (supportNewChargeTime.booleanValue() && isPdFastCharge()) {
                    return true;
                }
                return false;
            }
            boolean booleanValue = supportNewChargeTime.booleanValue();
            return booleanValue;
        }
    }

    public static int readBatteryModelCapacity() {
        FileReader fileReader = null;
        BufferedReader bufferReader = null;
        String modelName;
        try {
            File file = new File("/sys/class/power_supply/battery/model_name");
            fileReader = new FileReader(file);
            bufferReader = new BufferedReader(fileReader);
            modelName = bufferReader.readLine();
        } catch (IOException e) {
            logInfo("getBatteryModel", e);
            modelName = "";
        } finally {
            IoUtils.closeQuietly(bufferReader);
            IoUtils.closeQuietly(fileReader);
        }
        // For example, "5000mah_67w" gives an indexOf("mah") of 4. Adding 4 skips "mah" and one
        // separator to reach index 8, and the substring up to the "w" at 10 is "67". indexOf finds
        // the first "w", so a "w" before "mah" makes substring throw. A null line from an empty
        // file makes contains throw. Both exceptions are caught and leave the result at 0.
        int result = 0;
        try {
            // the number between the "mah" part and the "w" of the model name
            if (modelName.contains("w")) {
                result = Integer.valueOf(modelName.substring(modelName.indexOf("mah") + 4, modelName.indexOf("w"))).intValue();
            }
            Log.i("ChargeTimeUtilsV2", "getBatteryModel result =" + result);
        } catch (Exception e) {
            logInfo("getBatteryModel", e);
        }
        logInfo("getBatteryModel: " + result);
        return result;
    }
}
