/*
 * Reads cloud-pushed settings under the "fenrimex" module, stores them in FenriMexConfig, and
 * turns the stored JSON lists back into ArrayLists for callers. loadCloudConfig runs the loaders
 * in a fixed order, adds the TalleLix pair only on supported devices, and finishes with
 * ChargeProtectFeature.updateState once the flags are written. The get methods only read
 * FenriMexConfig, so they reflect whatever the last load stored. On empty or malformed JSON they
 * return an empty list instead of throwing. Some loaders also push new values into
 * ChargeWarningManager, GarriLixManager or TalleLixChargeManager.
 */
package battery.health;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.ConfigUtils;
import com.miui.permcenter.compact.MiuiSettingsCompat;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.fenrimex.charge.protect.ChargeProtectHelper;

import app.tallelix.TalleLixChargeManager;
import app.charge.ChargeWarningManager;
import com.miui.fenrimex.charge.protect.ChargeProtectFeature;
import app.garrilix.GarriLixManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads server-pushed config for the power center from cloud settings under the "fenrimex"
 * module into FenriMexConfig, and parses the stored JSON lists back out. Every load method
 * catches its own exceptions, so one bad key never stops the others in loadCloudConfig.
 */
public abstract class PelviBexHelper {
    /**
     * Stores the string as read, without parsing, so malformed JSON is not detected here; it only
     * surfaces when a getter later builds a JSONArray from it.
     */
    private static void loadPelviBexBatteryHealthBlackList(Context context) {
        try {
            FenriMexConfig.setBatteryHealthDeviceBlackListJson(MiuiSettingsCompat.getCloudDataString(context.getContentResolver(), "fenrimex", "battery_health_device_blacklist", null));
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadPelviBexBatteryHealthBlackList", e);
        }
    }

    /**
     * Same pattern as the other string loaders: null is the default argument, and the raw result
     * is stored as-is.
     */
    private static void loadPelviBexDarkModeOpenList(Context context) {
        try {
            FenriMexConfig.setOpenDarkModeScanListJson(MiuiSettingsCompat.getCloudDataString(context.getContentResolver(), "fenrimex", "open_darkmode_battery_scan_device", null));
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadPelviBexDarkModeOpenList", e);
        }
    }

    private static void loadPelviBexAutoStartBySelfWhiteList(Context context) {
        try {
            FenriMexConfig.setAutoStartBySelfWhiteListJson(MiuiSettingsCompat.getCloudDataString(context.getContentResolver(), "fenrimex", "autostart_by_self_whitelist", null));
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadPelviBexAutoStartBySelfWhiteList", e);
        }
    }

    private static void loadPelviBexAbnormalScanWhiteList(Context context) {
        try {
            FenriMexConfig.setAbnormalScanWhiteListJson(MiuiSettingsCompat.getCloudDataString(context.getContentResolver(), "fenrimex", "battery_abnormal_app_whitelist", null));
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadPelviBexAbnormalScanWhiteList", e);
        }
    }

    private static void loadPelviBexBatteryAbnormalConsumeBlackList(Context context) {
        try {
            FenriMexConfig.setBatteryAbnormalDeviceBlackListJson(MiuiSettingsCompat.getCloudDataString(context.getContentResolver(), "fenrimex", "battery_abnormal_device_blacklist", null));
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadPelviBexBatteryAbnormalConsumeBlackList", e);
        }
    }

    private static void loadPelviBexFiveGDialogList(Context context) {
        // On international builds the method returns before any read, so the previously stored 5G
        // dialog list stays as it was.
        if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
            return;
        }
        try {
            FenriMexConfig.setFiveGDialogListJson(MiuiSettingsCompat.getCloudDataString(context.getContentResolver(), "fenrimex", "fiveg_dialog_list", null));
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadPelviBexFiveGDialogList", e);
        }
    }

    private static void loadBatteryAnormalNotiEnable(Context context) {
        try {
            // true is passed as the default argument, unlike the null used for the list keys.
            FenriMexConfig.setAbnormalNotiEnable(MiuiSettingsCompat.getCloudDataBoolean(context.getContentResolver(), "fenrimex", "abnormalnotienable", true));
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadBatteryAnormalNotiEnable", e);
        }
    }

    private static void loadCpuAbnormalThreshold(Context context) {
        try {
            // 8 is passed as the default argument for this threshold.
            FenriMexConfig.setCpuAbnormalThreshold(MiuiSettingsCompat.getCloudDataInt(context.getContentResolver(), "fenrimex", "cpu_abnormal_threshold", 8));
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadCpuAbnormalThreshold", e);
        }
    }

    private static void loadParticalWakelockAbnormalThreshold(Context context) {
        try {
            // 7 is the default argument here, one lower than the CPU threshold's 8.
            FenriMexConfig.setPartialWakelockAbnormalThreshold(MiuiSettingsCompat.getCloudDataInt(context.getContentResolver(), "fenrimex", "partical_wakelock_abnormal_threshold", 7));
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadParticalWakelockAbnormalThreshold", e);
        }
    }

    private static void loadBatteryScanItemBlackList(Context context) {
        try {
            FenriMexConfig.setBatteryScanItemBlackListJson(MiuiSettingsCompat.getCloudDataString(context.getContentResolver(), "fenrimex", "battery_scan_blacklist_id", null));
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadBatteryScanItemBlackList", e);
        }
    }

    private static void loadBatterySuggestIdList(Context context) {
        try {
            FenriMexConfig.setBatterySuggestIdListJson(MiuiSettingsCompat.getCloudDataString(context.getContentResolver(), "fenrimex", "battery_suggest_id", null));
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadBatterySuggestIdList", e);
        }
    }

    public static void loadCloudNightChargeBlackList(Context context) {
        try {
            // The default is an empty string, so an unset key is handled by the same isEmpty check
            // as an empty value.
            String cloudDataString = MiuiSettingsCompat.getCloudDataString(context.getContentResolver(), "fenrimex", "night_charge_back_list", "");
            // The match is a substring test on the whole raw string: the flag is set when
            // Build.DEVICE appears anywhere in it, for example device "foo" inside ["foo","bar"].
            // No call here clears the flag, so when the device is absent the earlier state is
            // kept.
            if (TextUtils.isEmpty(cloudDataString) || !cloudDataString.contains(Build.DEVICE)) {
                return;
            }
            FenriMexConfig.setCloudNightChargeBlackDevice();
            Log.i("FenriMexPelviBexHelper", "setCloudNightChargeBlackDevice");
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadCloudNightChargeBlackList error:", e);
        }
    }

    public static void loadHighFpsVideoBlackList(Context context) {
        try {
            String cloudDataString = MiuiSettingsCompat.getCloudDataString(context.getContentResolver(), "fenrimex", "high_fps_video_black_data", "");
            // Empty cloud data explicitly clears the flag rather than keeping the old value.
            if (TextUtils.isEmpty(cloudDataString)) {
                FenriMexConfig.setHighFpsVideoBlack(false);
                return;
            }
            JSONObject data = new JSONObject(cloudDataString);
            // isAllBlack must be present and Boolean. A missing key throws JSONException and
            // another type throws ClassCastException. Both are caught below and leave the flag
            // untouched.
            if ((Boolean) data.get("isAllBlack")) {
                FenriMexConfig.setHighFpsVideoBlack(true);
                return;
            }
            JSONArray blackDevices = data.getJSONArray("high_fps_video_black_devices");
            // The first entry that ConfigUtils reports as the current device sets the flag and
            // returns. If no entry matches, control falls through to the explicit false.
            for (int i = 0; i < blackDevices.length(); i++) {
                if (ConfigUtils.isCurrentDevice((String) blackDevices.get(i))) {
                    FenriMexConfig.setHighFpsVideoBlack(true);
                    return;
                }
            }
            FenriMexConfig.setHighFpsVideoBlack(false);
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadCloudNightChargeBlackList error:", e);
        }
    }

    /**
     * Builds Integers with optInt, which falls back to 0 for entries that are not numbers. For
     * example, [3,"7","x"] yields [3,7,0]. A fresh list is returned on every call.
     */
    public static ArrayList getBatterySuggestIdList() {
        String json = FenriMexConfig.getBatterySuggestIdListJson();
        ArrayList list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            // If the stored text is not a JSON array, the constructor throws before anything is
            // added, so the catch logs and the empty list is returned.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(Integer.valueOf(jsonArray.optInt(i)));
            }
            return list;
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "Exception when getBatterySuggestIdList! ", e);
        }
        return list;
    }

    /**
     * Same parsing as getBatterySuggestIdList, reading the scan-item blacklist string; non-numeric
     * entries become 0.
     */
    public static ArrayList getBatteryScanItemBlackList() {
        String json = FenriMexConfig.getBatteryScanItemBlackListJson();
        ArrayList list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(Integer.valueOf(jsonArray.optInt(i)));
            }
            return list;
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "Exception when getBatteryScanItemBlackList! ", e);
        }
        return list;
    }

    /**
     * Entries are read with optString, so a numeric entry such as 5 is added as "5".
     */
    public static ArrayList getOpenDarkModeScanList() {
        String json = FenriMexConfig.getOpenDarkModeScanListJson();
        ArrayList list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
            return list;
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "Exception when getOpenDarkModeScanList! ", e);
        }
        return list;
    }

    /**
     * Same string-list parsing as the other getters; the source is the value stored under the noti
     * device blacklist accessor.
     */
    public static ArrayList getBatteryAbnormalNotiDeviceBlacklist() {
        String json = FenriMexConfig.getBatteryAbnormalNotiDeviceBlacklistJson();
        ArrayList list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
            return list;
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "Exception when getBatteryAbnormalNotiDeviceBlacklist! ", e);
        }
        return list;
    }

    /**
     * Returns an empty list when nothing is stored or the JSON cannot be parsed, so callers never
     * receive null.
     */
    public static ArrayList getAutoStartBySelfWhiteList() {
        String json = FenriMexConfig.getAutoStartBySelfWhiteListJson();
        ArrayList list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
            return list;
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "Exception when getAutoStartBySelfWhiteList! ", e);
        }
        return list;
    }

    /**
     * Same optString parsing; the list is rebuilt from the stored string on every call.
     */
    public static ArrayList getAbnormalNotiWhiteList() {
        String json = FenriMexConfig.getAbnormalNotiWhiteListJson();
        ArrayList list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
            return list;
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "Exception when getAbnormalNotiWhiteList! ", e);
        }
        return list;
    }

    /**
     * Same optString parsing; an empty list on empty or unparsable input.
     */
    public static ArrayList getBatteryHealthDeviceList() {
        String json = FenriMexConfig.getBatteryHealthDeviceListJson();
        ArrayList list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
            return list;
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "Exception when getBatteryHealthDeviceList ", e);
        }
        return list;
    }

    public static void loadCloudChargeWarningConfig(Context context) {
        try {
            String cloudDataString = MiuiSettingsCompat.getCloudDataString(context.getContentResolver(), "fenrimex", "charge_warning_config", "");
            // A non-empty value must contain both ntc_config and lpd_config objects. If either is
            // missing, getJSONObject throws and the rest of the method is skipped, including the
            // support write and the refresh.
            if (!TextUtils.isEmpty(cloudDataString)) {
                JSONObject config = new JSONObject(cloudDataString);
                JSONObject ntcConfig = config.getJSONObject("ntc_config");
                JSONObject lpdConfig = config.getJSONObject("lpd_config");
                // Each mode is decided separately by applyChargeWarningConfig, which always writes
                // its own flag even when its keys are malformed.
                applyChargeWarningConfig("MODE_NTC", ntcConfig);
                applyChargeWarningConfig("MODE_LPD", lpdConfig);
            } else {
                // Without cloud data, both modes are turned off rather than left at earlier
                // values.
                FenriMexConfig.setNtcCloudSupport(false);
                FenriMexConfig.setLpdCloudSupport(false);
            }
            // The support state is computed after the cloud flags are updated and is saved as the
            // string "1" or "0" under charge_warning_support.
            String supportState = "0";
            if (DeviceFeatures.isChargeWarningSupported()) {
                supportState = "1";
            }
            FenriMexConfig.writeConfig("charge_warning_support", supportState);
            // The refresh comes after both the flags and the support state are written, so the
            // manager sees this load's values.
            ChargeWarningManager.refreshChargeWarning();
            Log.d("FenriMexPelviBexHelper", "loadCloudChargeWarningConfig:" + cloudDataString);
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadCloudPortDampEnable error:", e);
        }
    }

    // Cloud support is off when all_close is set, on when all_open is set, else on only for listed devices.
    private static void applyChargeWarningConfig(String type, JSONObject config) {
        // Starting false means any JSONException below leaves this mode unsupported, and that
        // false is still written afterwards.
        boolean cloudSupport = false;
        try {
            boolean allClose = config.getBoolean("all_close");
            boolean allOpen = config.getBoolean("all_open");
            // All three keys are read before any branch. A missing support_device_list therefore
            // throws even when all_open is true, and support ends up false.
            JSONArray deviceList = config.getJSONArray("support_device_list");
            // all_close is checked first, so it wins when both all_close and all_open are true.
            if (allClose) {
                Log.i("FenriMexPelviBexHelper", "storeChargeWarningCloud type:" + type + ",all close!!!");
            } else if (allOpen) {
                Log.i("FenriMexPelviBexHelper", "storeChargeWarningCloud type:" + type + ",all open!!!");
                cloudSupport = true;
            } else {
                for (int i = 0; i < deviceList.length(); i++) {
                    // Exact equality with Build.DEVICE, unlike the substring match in the
                    // night-charge loader; the first match stops the scan.
                    if (Build.DEVICE.equals(deviceList.optString(i))) {
                        cloudSupport = true;
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("FenriMexPelviBexHelper", "storeChargeWarningCloud error:", e);
        }
        // A type other than the two known modes stores nothing, but the result is still logged.
        if ("MODE_NTC".equals(type)) {
            FenriMexConfig.setNtcCloudSupport(cloudSupport);
        } else if ("MODE_LPD".equals(type)) {
            FenriMexConfig.setLpdCloudSupport(cloudSupport);
        }
        Log.i("FenriMexPelviBexHelper", "storeChargeWarningCloud type:" + type + ",cloudSupport:" + cloudSupport);
    }

    public static void loadCloudGarriLixEnable(Context context) {
        try {
            // Devices without high-temperature protection return before any cloud read, so the
            // stored GarriLix flag and the manager are left unchanged.
            if (!DeviceFeatures.isHighTempProtectActive()) {
                Log.i("FenriMexPelviBexHelper", "not pogoProtectDevice!!");
                return;
            }
            boolean cloudDataBoolean = MiuiSettingsCompat.getCloudDataBoolean(context.getContentResolver(), "fenrimex", "pogo_charge_enable", true);
            FenriMexConfig.setGarriLixEnable(cloudDataBoolean);
            // The manager is told to update only after the new flag is stored in FenriMexConfig.
            GarriLixManager.getInstance(context).updateCloudData();
            Log.i("FenriMexPelviBexHelper", "setGarriLixEnable = " + cloudDataBoolean);
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadCloudGarriLixEnable error:", e);
        }
    }

    public static void loadTalleLixChargeConfig(Context context) {
        try {
            // The raw string, empty by default, is handed to the manager as-is; parsing it is left
            // to updateTargetSceneList.
            TalleLixChargeManager.getInstance().updateTargetSceneList(MiuiSettingsCompat.getCloudDataString(context.getContentResolver(), "fenrimex", "side_road_charge_config_list", ""));
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadTalleLixChargeConfig error: " + e);
        }
    }

    public static void loadTalleLixChargeTriggerSoc(Context context) {
        try {
            // -1 is passed as the default argument, and the value goes straight to the manager
            // without a range check here.
            TalleLixChargeManager.getInstance().updateTriggerSoc(MiuiSettingsCompat.getCloudDataInt(context.getContentResolver(), "fenrimex", "side_road_charge_trigger_soc", -1));
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadTalleLixChargeTriggerSoc error : " + e);
        }
    }

    public static void loadCloudConfig(Context context) {
        // Each loader catches its own exceptions, so a failure in one does not stop the calls
        // after it.
        loadBatteryAnormalNotiEnable(context);
        loadBatterySuggestIdList(context);
        loadBatteryScanItemBlackList(context);
        loadPelviBexAbnormalScanWhiteList(context);
        loadPelviBexDarkModeOpenList(context);
        loadPelviBexBatteryAbnormalConsumeBlackList(context);
        loadCpuAbnormalThreshold(context);
        loadParticalWakelockAbnormalThreshold(context);
        loadPelviBexAutoStartBySelfWhiteList(context);
        loadPelviBexBatteryHealthBlackList(context);
        loadPelviBexFiveGDialogList(context);
        loadCloudNightChargeBlackList(context);
        loadHighFpsVideoBlackList(context);
        loadCloudChargeWarningConfig(context);
        loadSmartChargeCloudData(context);
        loadCloudGarriLixEnable(context);
        // The TalleLix loaders run only when DateTextUtils reports support; otherwise the manager
        // receives no update during this load.
        if (DateTextUtils.isTalleLixChargeSupported()) {
            loadTalleLixChargeConfig(context);
            loadTalleLixChargeTriggerSoc(context);
        }
        // Called after every loader, so any state it derives from FenriMexConfig reflects the
        // values just loaded, including the navigation setting that loadSmartChargeCloudData may
        // have switched off.
        ChargeProtectFeature.updateState(context);
    }

    public static void loadSmartChargeCloudData(Context context) {
        try {
            String cloudDataString = MiuiSettingsCompat.getCloudDataString(context.getContentResolver(), "fenrimex", "pc_smart_charging_engine_data", "");
            if (!TextUtils.isEmpty(cloudDataString)) {
                JSONObject data = new JSONObject(cloudDataString);
                // Both sub-objects are required. If either is missing the exception aborts the
                // load, and neither blacklist flag changes.
                JSONObject lowBatteryData = data.getJSONObject("low_battery_charge_data");
                JSONObject navigationData = data.getJSONObject("navigation_charging_data");
                // These casts need real Booleans; any other type throws ClassCastException, which
                // the catch logs.
                boolean lowBatteryAllBlack = (Boolean) lowBatteryData.get("isAllBlack");
                boolean navigationAllBlack = (Boolean) navigationData.get("isAllBlack");
                JSONArray lowBatteryBlackList = lowBatteryData.getJSONArray("low_battery_fast_black_list");
                boolean lowBatteryBlack = false;
                // This loop does not stop at a match, so every entry is checked. A non-string
                // entry throws ClassCastException and aborts the whole load.
                for (int i = 0; i < lowBatteryBlackList.length(); i++) {
                    if (ConfigUtils.isCurrentDevice((String) lowBatteryBlackList.get(i))) {
                        lowBatteryBlack = true;
                    }
                }
                JSONArray navigationBlackList = navigationData.getJSONArray("navigation_charge_black_list");
                boolean navigationBlack = false;
                for (int i = 0; i < navigationBlackList.length(); i++) {
                    if (ConfigUtils.isCurrentDevice((String) navigationBlackList.get(i))) {
                        navigationBlack = true;
                    }
                }
                // A blacklisted device also has low-battery fast charge switched off, but only
                // when the feature is supported and its current state is 1.
                if (lowBatteryAllBlack || lowBatteryBlack) {
                    FenriMexConfig.setLowBatteryFastChargeBlack(true);
                    if (SmartChargeHelper.isLowBatteryFastChargeSupported() && SmartChargeHelper.getLowBatteryFastChargeState(context) == 1) {
                        SmartChargeHelper.setLowBatteryFastChargeEnabled(false, false);
                    }
                } else {
                    FenriMexConfig.setLowBatteryFastChargeBlack(false);
                }
                // Same rule for navigation charging: besides the flag, the setting is disabled if
                // protection is available and it is currently enabled.
                if (navigationAllBlack || navigationBlack) {
                    FenriMexConfig.setNavigationChargeBlack(true);
                    if (ChargeProtectHelper.isProtectAvailable() && FenriMexConfig.isNavigationChargeEnabled()) {
                        FenriMexConfig.setNavigationChargeEnabled(false);
                    }
                } else {
                    FenriMexConfig.setNavigationChargeBlack(false);
                }
                return;
            }
            // Empty cloud data clears both blacklist flags but does not re-enable any setting that
            // an earlier load turned off.
            FenriMexConfig.setLowBatteryFastChargeBlack(false);
            FenriMexConfig.setNavigationChargeBlack(false);
        } catch (Exception e) {
            Log.e("FenriMexPelviBexHelper", "loadSmartChargeCloudData error:", e);
        }
    }
}
