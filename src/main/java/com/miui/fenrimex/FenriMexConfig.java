/*
 * Static typed accessors over one SharedPreferences file named fenrimex_config, obtained through
 * the application instance on every call. Each public method is a getter or setter bound to a
 * fixed key and default. Writes use apply, so they reach disk asynchronously but are visible to
 * the next read in this process at once. A few getters are derived: some defaults read another
 * key, one threshold is computed from an index, and one flag combines two keys.
 */
package com.miui.fenrimex;

import android.content.SharedPreferences;
import android.net.Uri;

import com.miui.securitycenter.Application;

/**
 * Power-centre settings and remembered state, kept in the app's own preferences.
 */
public class FenriMexConfig {
    private static final String PREFS = "fenrimex_config";

    /**
     * Mode 0 is Context.MODE_PRIVATE. getSharedPreferences returns the platform's cached instance
     * for a name, so repeated lookups share one object.
     */
    private static SharedPreferences prefs() {
        return Application.getInstance().getSharedPreferences(PREFS, 0);
    }

    /**
     * Each helper opens its own editor for a single key, so several setter calls are separate
     * writes rather than one atomic change.
     */
    private static boolean getBoolean(String key, boolean def) { return prefs().getBoolean(key, def); }
    private static void putBoolean(String key, boolean value) { prefs().edit().putBoolean(key, value).apply(); }
    private static int getInt(String key, int def) { return prefs().getInt(key, def); }
    private static void putInt(String key, int value) { prefs().edit().putInt(key, value).apply(); }
    private static long getLong(String key, long def) { return prefs().getLong(key, def); }
    private static void putLong(String key, long value) { prefs().edit().putLong(key, value).apply(); }
    /**
     * String reads default to null, so callers of the string getters must handle an unset key.
     */
    private static String getString(String key) { return prefs().getString(key, null); }
    private static void putString(String key, String value) { prefs().edit().putString(key, value).apply(); }

    /**
     * Generic access to any string key in the same file, so a key used here must not collide with
     * the fixed keys below.
     */
    public static String readConfig(String key) { return getString(key); }
    public static void writeConfig(String key, String config) { putString(key, config); }

    /** Tells the observers of the charge-protect state that it changed. */
    public static void notifyChange() {
        // Passing null as the observer to skip means every registered observer of that URI is
        // told. No stored value changes here.
        Application.getInstance().getContentResolver().notifyChange(Uri.withAppendedPath(
                Uri.parse("content://com.miui.securitycenter.remoteprovider"), "key_pc_this_time_no_protect"), null);
    }

    /** Name of the charge protect mode last opened. */
    public static void setProtectorName(String name) { putString("protector_name", name); }

    // Power modes: state saved before a mode changed it, restored afterwards.
    public static int getSavedThreshold() { return getInt("saved_threshold", -1); }
    /**
     * These saved values default to -1 when nothing has been saved yet.
     */
    public static void setSavedThreshold(int v) { putInt("saved_threshold", v); }
    public static int getSavedBrightnessPercentage() { return getInt("saved_brightness_percentage", -1); }
    public static void setSavedBrightnessPercentage(int v) { putInt("saved_brightness_percentage", v); }
    /**
     * Refresh rate defaults to 60 rather than -1, so a read before any save gives 60.
     */
    public static int getSavedRefreshRate() { return getInt("saved_refresh_rate", 60); }
    public static void setSavedRefreshRate(int v) { putInt("saved_refresh_rate", v); }
    public static int getSavedSmartFpsState() { return getInt("saved_smart_fps_state", -1); }
    public static void setSavedSmartFpsState(int v) { putInt("saved_smart_fps_state", v); }
    public static int getSavedFullScreenState() { return getInt("saved_full_screen_state", -1); }
    public static void setSavedFullScreenState(int v) { putInt("saved_full_screen_state", v); }
    public static int getSavedAirplaneMode() { return getInt("saved_airplane_mode", -1); }
    public static void setSavedAirplaneMode(int v) { putInt("saved_airplane_mode", v); }

    // Power-mode schedules; start time in minutes of the day, repeat as coded week days.
    public static boolean isPowerSaveScheduleOpen() { return getBoolean("power_save_schedule_open", false); }
    public static void setPowerSaveScheduleOpen(boolean v) { putBoolean("power_save_schedule_open", v); }
    /**
     * The default start is 23 * 60 = 1380 minutes, that is 23:00, and the default repeat is 0.
     */
    public static int getPowerSaveScheduleStartTime() { return getInt("power_save_schedule_start", 23 * 60); }
    public static void setPowerSaveScheduleStartTime(int v) { putInt("power_save_schedule_start", v); }
    public static int getPowerSaveScheduleRepeat() { return getInt("power_save_schedule_repeat", 0); }
    public static void setPowerSaveScheduleRepeat(int v) { putInt("power_save_schedule_repeat", v); }
    public static boolean isBalancedScheduleOpen() { return getBoolean("balanced_schedule_open", false); }
    public static void setBalancedScheduleOpen(boolean v) { putBoolean("balanced_schedule_open", v); }
    /**
     * Balanced mode starts by default at 7 * 60 = 420 minutes, that is 07:00.
     */
    public static int getBalancedScheduleStartTime() { return getInt("balanced_schedule_start", 7 * 60); }
    public static void setBalancedScheduleStartTime(int v) { putInt("balanced_schedule_start", v); }
    public static int getBalancedScheduleRepeat() { return getInt("balanced_schedule_repeat", 0); }
    public static void setBalancedScheduleRepeat(int v) { putInt("balanced_schedule_repeat", v); }

    // Fast charge.
    public static boolean isFastChargeEnabled() { return getBoolean("fast_charge_enabled", isFastChargeEnabledByDefault()); }
    public static void setFastChargeEnabled(boolean v) { putBoolean("fast_charge_enabled", v); }
    /**
     * isFastChargeEnabled falls back to this key while its own key is unset. With this default
     * true and no user choice it reads true; once setFastChargeEnabled writes, this default no
     * longer matters.
     */
    public static boolean isFastChargeEnabledByDefault() { return getBoolean("fast_charge_enabled_default", false); }
    public static boolean isFastChargeNotificationEnabled() { return getBoolean("fast_charge_notification", true); }
    public static void setFastChargeNotificationEnabled(boolean v) { putBoolean("fast_charge_notification", v); }
    /**
     * The toast follows the notification switch, which defaults to on.
     */
    public static boolean shouldShowFastChargeToast() { return isFastChargeNotificationEnabled(); }
    /**
     * The default of 20 is the value setPowerThresholdIndex stores for index 1.
     */
    public static int getPowerThreshold() { return getInt("fast_charge_power_threshold", 20); }
    /**
     * Stores (index + 1) * 10 rather than the index: index 0 gives 10, index 1 gives 20 and index
     * 4 gives 50. getPowerThreshold and getFastChargeLevelThreshold read that stored value back.
     */
    public static void setPowerThresholdIndex(int index) { putInt("fast_charge_power_threshold", (index + 1) * 10); }
    public static int getFastChargeLevelThreshold() { return getPowerThreshold(); }
    /**
     * Support is read from the same key that setFastChargeConnected writes.
     */
    public static boolean isFastChargeSupported() { return getBoolean("fast_charge_connected", false); }
    public static void setFastChargeConnected(boolean v) { putBoolean("fast_charge_connected", v); }
    public static int getFastChargePower() { return getInt("fast_charge_power_max", 0); }
    public static void setFastChargePowerMax(int v) { putInt("fast_charge_power_max", v); }
    /**
     * True for any positive wireless_tx_speed saved by saveWirelessTxSpeed; 0 or an unset key
     * reads false.
     */
    public static boolean isDorvoTiaMode() { return getInt("wireless_tx_speed", 0) > 0; }
    public static void saveWirelessTxSpeed(int v) { putInt("wireless_tx_speed", v); }
    public static boolean isLowTxOffsetDisabled() { return getBoolean("low_tx_offset_disabled", false); }
    public static void setLowBatteryFastChargeBlack(boolean v) { putBoolean("low_battery_fast_charge_black", v); }

    // Charge protection.
    public static boolean isSettingsLocked() { return getBoolean("charge_settings_locked", false); }
    /**
     * Protect level is read-only in this class and defaults to 80.
     */
    public static int getProtectLevel() { return getInt("protect_level", 80); }
    public static boolean isNightChargeEnabled() { return getBoolean("night_charge_enabled", false); }
    public static void setNightChargeEnabled(boolean v) { putBoolean("night_charge_enabled", v); }
    public static boolean isNightChargeProtectEnabled() { return getBoolean("night_charge_protect", false); }
    public static void setNightChargeProtectEnabled(boolean v) { putBoolean("night_charge_protect", v); }
    public static boolean isNightChargeConfigBlocked() { return getBoolean("night_charge_black_device", false); }
    /**
     * Only ever writes true; no method here clears this flag.
     */
    public static void setCloudNightChargeBlackDevice() { putBoolean("night_charge_black_device", true); }
    public static boolean isNavigationChargeEnabled() { return getBoolean("navigation_charge_enabled", false); }
    public static void setNavigationChargeEnabled(boolean v) { putBoolean("navigation_charge_enabled", v); }
    public static void setNavigationChargeBlack(boolean v) { putBoolean("navigation_charge_black", v); }
    public static boolean isSmartDischargeProtectEnabled() { return getBoolean("smart_discharge_protect", false); }
    public static void setSmartDischargeProtectEnabled(boolean v) { putBoolean("smart_discharge_protect", v); }
    /**
     * Alias that writes the same smart_discharge_protect key as setSmartDischargeProtectEnabled.
     */
    public static void setSmartDischargeEnabled(boolean v) { setSmartDischargeProtectEnabled(v); }
    /**
     * Smart discharge level defaults to 80.
     */
    public static int getSmartDischargeLevel() { return getInt("smart_discharge_level", 80); }
    public static void setSmartDischargeLevel(int v) { putInt("smart_discharge_level", v); }
    /**
     * True when either night-charge key is set; for example, enabled false and protect true gives
     * true.
     */
    public static boolean isSmartChargeEnabled() { return isNightChargeEnabled() || isNightChargeProtectEnabled(); }
    public static int getChargeProtectTipCount() { return getInt("charge_protect_tip_count", 0); }
    public static void setChargeProtectTipCount(int v) { putInt("charge_protect_tip_count", v); }
    public static int getPermissionRequestCount() { return getInt("permission_request_count", 0); }
    /**
     * Adds one to the stored count, which starts at 0, so the first call stores 1.
     */
    public static void markPermissionRequested() { putInt("permission_request_count", getPermissionRequestCount() + 1); }
    public static boolean isChargeGuideInitialized() { return getBoolean("charge_guide_initialized", false); }
    public static void setChargeGuideInitialized(boolean v) { putBoolean("charge_guide_initialized", v); }
    public static void setChargeGuideFlag(boolean v) { putBoolean("charge_guide_flag", v); }
    /**
     * Reads the garrilix_enable key written by setGarriLixEnable, and defaults to true.
     */
    public static boolean isPogoPelviBexEnabled() { return getBoolean("garrilix_enable", true); }
    public static void setGarriLixEnable(boolean v) { putBoolean("garrilix_enable", v); }
    public static boolean isPogoProtectSuppressed() { return getBoolean("pogo_protect_suppressed", false); }

    // Cloud switches.
    public static boolean isCloudNtcEnabled() { return getBoolean("ntc_cloud_support", true); }
    /**
     * The cloud support switches default to true, so each counts as supported until false is
     * written.
     */
    public static void setNtcCloudSupport(boolean v) { putBoolean("ntc_cloud_support", v); }
    public static boolean isCloudPortDampEnabled() { return getBoolean("lpd_cloud_support", true); }
    public static void setLpdCloudSupport(boolean v) { putBoolean("lpd_cloud_support", v); }
    public static boolean isCloudChargeModeEnabled() { return getBoolean("charge_mode_cloud_support", true); }
    /**
     * high_temp_not_supported defaults to false. This getter and isCloudChargeModeEnabled have no
     * setters in this class.
     */
    public static boolean isNotSupported() { return getBoolean("high_temp_not_supported", false); }
    public static boolean shouldSkipHighFpsNotify() { return getBoolean("high_fps_video_black", false); }
    public static void setHighFpsVideoBlack(boolean v) { putBoolean("high_fps_video_black", v); }
    public static long getLastHighFpsNotifyTime() { return getLong("last_high_fps_notify", 0); }
    /**
     * Notice times are longs that read 0 when never written, whatever unit callers store.
     */
    public static void setLastHighFpsNotifyTime(long v) { putLong("last_high_fps_notify", v); }

    // Battery scan and abnormal-use notices.
    public static boolean isScanNotificationEnabled() { return getBoolean("scan_notification", true); }
    public static long getLastProblemNotifyTime() { return getLong("last_problem_notify", 0); }
    public static void setLastProblemNotifyTime(long v) { putLong("last_problem_notify", v); }
    public static long getLastSuggestNotifyTime() { return getLong("last_suggest_notify", 0); }
    public static void setLastSuggestNotifyTime(long v) { putLong("last_suggest_notify", v); }
    /**
     * The suggestion count starts at 0; the setter replaces it and nothing here increments it.
     */
    public static int getSuggestNotifyCount() { return getInt("suggest_notify_count", 0); }
    public static void setSuggestNotifyCount(int v) { putInt("suggest_notify_count", v); }
    /**
     * Abnormal-use notices default to on, and isDailyAbnormalCheckEnabled reads this same key.
     */
    public static boolean isAbnormalNotifyEnabled() { return getBoolean("abnormal_noti_enable", true); }
    public static void setAbnormalNotiEnable(boolean v) { putBoolean("abnormal_noti_enable", v); }
    public static boolean isDailyAbnormalCheckEnabled() { return isAbnormalNotifyEnabled(); }
    public static long getLastAbnormalNotifyTime() { return getLong("last_abnormal_notify", 0); }
    public static void setLastAbnormalNotifyTime(long v) { putLong("last_abnormal_notify", v); }
    /**
     * The priority getters read the threshold keys their setters write. Battery priority uses
     * cpu_abnormal_threshold and cellular priority uses partial_wakelock_abnormal_threshold, both
     * defaulting to 8.
     */
    public static int getBatteryAbnormalPriority() { return getInt("cpu_abnormal_threshold", 8); }
    public static void setCpuAbnormalThreshold(int v) { putInt("cpu_abnormal_threshold", v); }
    public static int getCellularAbnormalPriority() { return getInt("partial_wakelock_abnormal_threshold", 8); }
    public static void setPartialWakelockAbnormalThreshold(int v) { putInt("partial_wakelock_abnormal_threshold", v); }
    /**
     * The list values are stored as raw JSON strings and read back null when unset; parsing is
     * left to callers.
     */
    public static String getBatterySuggestIdListJson() { return getString("battery_suggest_id"); }
    public static void setBatterySuggestIdListJson(String v) { putString("battery_suggest_id", v); }
    public static String getBatteryScanItemBlackListJson() { return getString("battery_scan_blacklist_id"); }
    public static void setBatteryScanItemBlackListJson(String v) { putString("battery_scan_blacklist_id", v); }
    public static String getOpenDarkModeScanListJson() { return getString("open_darkmode_battery_scan_device"); }
    public static void setOpenDarkModeScanListJson(String v) { putString("open_darkmode_battery_scan_device", v); }
    /**
     * Getter and setter names differ here, but both use battery_abnormal_device_blacklist.
     */
    public static String getBatteryAbnormalNotiDeviceBlacklistJson() { return getString("battery_abnormal_device_blacklist"); }
    public static void setBatteryAbnormalDeviceBlackListJson(String v) { putString("battery_abnormal_device_blacklist", v); }
    public static String getAutoStartBySelfWhiteListJson() { return getString("autostart_by_self_whitelist"); }
    public static void setAutoStartBySelfWhiteListJson(String v) { putString("autostart_by_self_whitelist", v); }
    /**
     * Likewise, setAbnormalScanWhiteListJson writes the key this getter reads.
     */
    public static String getAbnormalNotiWhiteListJson() { return getString("battery_abnormal_app_whitelist"); }
    public static void setAbnormalScanWhiteListJson(String v) { putString("battery_abnormal_app_whitelist", v); }
    public static String getBatteryHealthDeviceListJson() { return getString("battery_health_device_blacklist"); }
    public static void setBatteryHealthDeviceBlackListJson(String v) { putString("battery_health_device_blacklist", v); }
    /**
     * No getter in this class reads fiveg_dialog_list.
     */
    public static void setFiveGDialogListJson(String v) { putString("fiveg_dialog_list", v); }

    // Battery health.
    public static boolean hasUnofficalBattery() { return getBoolean("unofficial_battery", false); }
    /**
     * The dialog flag defaults to false and is separate from the unofficial_battery key read
     * above, which has no setter here.
     */
    public static boolean isUnofficalBatteryWarningEnabled() { return getBoolean("unofficial_battery_dialog", false); }
    public static void setUnofficalBatteryDialogEnabled(boolean v) { putBoolean("unofficial_battery_dialog", v); }
    public static boolean isHealthLevelTracked() { return getBoolean("health_level_tracked", false); }
    public static void setHealthLevelTracked(boolean v) { putBoolean("health_level_tracked", v); }
    /**
     * Use times are stored as strings and read null when never written; first_use_time has no
     * setter in this class.
     */
    public static String getFirstUseTime() { return getString("first_use_time"); }
    public static String getUserActiveTime() { return getString("user_active_time"); }
    public static void setUserActiveTime(String v) { putString("user_active_time", v); }

    // One-off reminders and other flags.
    public static void setPowerSaveDialogNotRemind(boolean v) { putBoolean("power_save_dialog_not_remind", v); }
    /**
     * These markers only ever write true, so once set they stay set.
     */
    public static void markDorvoTiaNotificationCanceled() { putBoolean("wireless_notification_canceled", true); }
    public static void setWirelessRemindDisabled() { putBoolean("wireless_remind_disabled", true); }
    /**
     * Reads the flag that setWirelessRemindDisabled sets; it is false until then.
     */
    public static boolean isWirelessRemindDisabled() { return getBoolean("wireless_remind_disabled", false); }
    public static void markUseStandReminderShown() { putBoolean("use_stand_reminder_shown", true); }
    public static boolean isOldAutoTaskImported() { return getBoolean("old_auto_task_imported", false); }
    public static void setOldAutoTaskImported(boolean v) { putBoolean("old_auto_task_imported", v); }
    /**
     * The shutdown switch defaults to off, and its time defaults to 23 * 60 = 1380, that is 23:00.
     */
    public static boolean isShutdownOnTimeEnabled() { return getBoolean("shutdown_on_time", false); }
    public static void setShutdownOnTimeEnabled(boolean v) { putBoolean("shutdown_on_time", v); }
    /** Scheduled power-off time, in minutes of the day. */
    public static int getShutdownTime() { return getInt("shutdown_time", 23 * 60); }
    public static void setShutdownTime(int v) { putInt("shutdown_time", v); }
}
