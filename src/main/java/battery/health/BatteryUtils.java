/*
 * Every reader takes its state from one of four places: the sticky battery broadcast fetched on
 * each call, BatteryManager or PowerManager, System or Secure settings keys, or vendor properties
 * and the feature list. A null context falls back to the Application. The mode setters keep one
 * rule between them. Turning on a saving mode clears the performance flag, and turning on
 * performance first turns the platform saver off, so balanced is whatever is left when neither
 * holds. Charge options mostly write through to settings or properties, and some also to
 * FenriMexConfig.
 */
package battery.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import com.miui.fenrimex.FenriMexConfig;
import com.miui.fenrimex.powersaver.PerformanceModeTileService;
import com.miui.securitycenter.Application;

import miui.util.FeatureParser;

/**
 * Battery state (from the sticky battery broadcast and BatteryManager), the power modes
 * (the platform's battery saver, and performance, balanced and ultra-saver modes kept in system
 * settings) and the charge options of the power centre.
 */
public class BatteryUtils {
    private static final String TAG = "BatteryUtils";
    /**
     * System settings keys, always read with a default of 0, so an absent key reads as off.
     */
    private static final String KEY_PERFORMANCE = "power_performance_mode_open";
    private static final String KEY_SUPER_SAVE = "power_supersave_mode_open";
    private static final String KEY_AUTO_MODE = "power_auto_mode_open";
    private static final String KEY_SMART_FPS = "is_smart_fps";
    /**
     * Secure settings keys. Writing them needs WRITE_SECURE_SETTINGS, which
     * isSecureSettingsRestricted reports.
     */
    private static final String KEY_TALLE_LIX_SWITCH = "key_security_side_road_charge_switch";
    private static final String KEY_TALLE_LIX_STATE = "key_security_side_road_charge_state";
    private static final String KEY_CHARGE_TYPE = "key_charge_type";
    private static final String KEY_FAST_CHARGE = "key_fast_charge_enabled";

    private static Context appContext(Context context) {
        // Lets every public method accept null, at the cost of reading the application's resources
        // and configuration instead of the caller's.
        return context != null ? context : Application.getInstance();
    }

    private static Intent batteryIntent(Context context) {
        // With a null receiver nothing is registered. The call just returns the last sticky
        // battery intent, or null if none was sent, so each reader gets fresh values.
        return appContext(context).registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static void ensureInitialized(Context context) {
        // The intent is read and dropped, and nothing is cached.
        batteryIntent(context);
    }

    // Battery state.
    public static int getBatteryLevel(Context context) {
        Intent intent = batteryIntent(context);
        if (intent == null) {
            // Without a battery intent the level reads 0, the same as an empty battery.
            return 0;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The level is scaled to percent with integer division: level 45 of scale 50 gives 90. A
        // missing scale counts as 100, and a non-positive one returns the raw level.
        return scale > 0 ? level * 100 / scale : level;
    }

    public static int getBatteryPercent(Context context) {
        return getBatteryLevel(context);
    }

    public static int getBatteryStatus(Context context) {
        Intent intent = batteryIntent(context);
        return intent == null ? BatteryManager.BATTERY_STATUS_UNKNOWN
                : intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    public static int getChargingStatus(Context context) {
        return getBatteryStatus(context);
    }

    public static boolean isChargingIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Full counts as charging, so a phone left plugged in at 100% still reports true.
        // Discharging, not charging and unknown all give false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static boolean isCharging(Context context) {
        return isChargingIntent(batteryIntent(context));
    }

    /** Battery temperature in tenths of a degree Celsius. */
    public static int getTemperature(Context context) {
        Intent intent = batteryIntent(context);
        // For example, 312 means 31.2 °C; 0 is returned when no intent is available.
        return intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    }

    public static int getBoardTemp(Context context) {
        return getTemperature(context);
    }

    public static int getLowBatteryLevel(Context context) {
        // A framework resource, so the threshold is the platform's low-battery warning level and
        // not a value of this class.
        return appContext(context).getResources().getInteger(
                com.android.internal.R.integer.config_lowBatteryWarningLevel);
    }

    public static boolean isQuickCharging() {
        // Only the exact value "1" counts; an absent property reads as "0".
        return "1".equals(SystemProperties.get("persist.vendor.quick_charging", "0"));
    }

    public static String getQuickChargeType() {
        return SystemProperties.get("persist.vendor.quick_charge_type", "");
    }

    public static int getElectrodeHealth(Context context) {
        Intent intent = batteryIntent(context);
        return intent == null ? BatteryManager.BATTERY_HEALTH_UNKNOWN
                : intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
    }

    /** Battery state of health in percent, -1 where the platform does not report it. */
    public static int getProxySoh(Context context) {
        BatteryManager bm = appContext(context).getSystemService(BatteryManager.class);
        try {
            int soh = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATE_OF_HEALTH);
            // BatteryManager reports Integer.MIN_VALUE for an unsupported property. A missing
            // service or any exception also ends as -1.
            return soh == Integer.MIN_VALUE ? -1 : soh;
        } catch (Exception e) {
            return -1;
        }
    }

    // Power modes.
    public static boolean isPowerSaveMode(Context context) {
        return appContext(context).getSystemService(PowerManager.class).isPowerSaveMode();
    }

    public static boolean isPowerSaveModeOn(Context context) { return isPowerSaveMode(context); }
    public static boolean isSaveModeOn(Context context) { return isPowerSaveMode(context); }
    /**
     * True for the platform saver or the super-save flag; the flag alone is enough even while the
     * platform saver is off.
     */
    public static boolean isInSaveMode(Context context) { return isPowerSaveMode(context) || isSuperSaveModeOn(context); }

    public static void setPowerSaveMode(Context context, boolean enabled) {
        try {
            // Needs a system permission. A failure is logged, and the settings write below still
            // happens.
            appContext(context).getSystemService(PowerManager.class).setPowerSaveModeEnabled(enabled);
        } catch (Exception e) {
            Log.e(TAG, "setPowerSaveMode", e);
        }
        // Enabling the saver always clears the performance flag so the two never read as on
        // together; disabling leaves the flag as it is.
        if (enabled) {
            putSystemInt(context, KEY_PERFORMANCE, 0);
        }
    }

    public static void setPowerSaveMode(Context context, boolean enabled, boolean fromUser) {
        setPowerSaveMode(context, enabled);
    }

    public static void setSaveMode(Context context, boolean enabled) { setPowerSaveMode(context, enabled); }

    public static void setPowerSaveEnabled(Context context, boolean enabled, boolean fromUser) {
        setPowerSaveMode(context, enabled);
    }

    public static boolean isSuperSaveModeOn(Context context) {
        return getSystemInt(context, KEY_SUPER_SAVE, 0) == 1;
    }

    public static void setSuperSaveMode(Context context, boolean enabled, boolean fromUser) {
        // The flag is written before the platform saver is switched, so turning super-save off
        // also turns the platform saver off, even if it was on before.
        putSystemInt(context, KEY_SUPER_SAVE, enabled ? 1 : 0);
        setPowerSaveMode(context, enabled);
    }

    public static void exitExtremeMode(Context context, boolean exit, boolean fromUser) {
        // Does nothing unless asked to exit and the super-save flag is set.
        if (exit && isSuperSaveModeOn(context)) {
            setSuperSaveMode(context, false, fromUser);
        }
    }

    public static boolean isPerformanceMode(Context context) {
        return getSystemInt(context, KEY_PERFORMANCE, 0) == 1;
    }

    public static boolean isPerformanceModeOn(Context context) { return isPerformanceMode(context); }
    public static boolean isPerformanceModeEnabled(Context context) { return isPerformanceMode(context); }

    public static void setPerformanceMode(Context context, boolean enabled, boolean fromUser) {
        // The saver goes off before the flag is set, keeping the two exclusive; disabling only
        // clears the flag.
        if (enabled && isPowerSaveMode(context)) {
            setPowerSaveMode(context, false);
        }
        putSystemInt(context, KEY_PERFORMANCE, enabled ? 1 : 0);
    }

    public static void setPerformanceModeEnabled(Context context, boolean enabled, String source, boolean fromUser) {
        setPerformanceMode(context, enabled, fromUser);
    }

    /** Balanced: neither performance nor a saving mode. */
    public static boolean isBalancedMode(Context context) {
        // Derived, not stored: performance 0, saver off and super-save 0 give true.
        return !isPerformanceMode(context) && !isInSaveMode(context);
    }

    public static boolean isBalancedModeOn(Context context) { return isBalancedMode(context); }
    public static boolean isBalanceModeEnabled(Context context) { return isBalancedMode(context); }

    public static void setBalancedMode(Context context, boolean enabled, boolean fromUser) {
        // Passing false does nothing. Performance goes off first, then super-save, which also
        // turns the platform saver off. The last call covers a platform saver that was on without
        // super-save.
        if (enabled) {
            setPerformanceMode(context, false, fromUser);
            exitExtremeMode(context, true, fromUser);
            setPowerSaveMode(context, false);
        }
    }

    public static boolean isAutoModeEnabled(Context context) {
        return getSystemInt(context, KEY_AUTO_MODE, 0) == 1;
    }

    public static String getPowerSaveWarning(Context context) {
        return isPerformanceMode(context) ? getPerformanceModeHint(context) : "";
    }

    public static String getPerformanceModeHint(Context context) {
        return "";
    }

    public static String getPowerTileClassName() {
        return PerformanceModeTileService.class.getName();
    }

    // Power-save schedule, from the power centre's settings.
    public static boolean isPowerSaveScheduleOn() { return FenriMexConfig.isPowerSaveScheduleOpen(); }
    public static boolean isBalancedScheduleOn() { return FenriMexConfig.isBalancedScheduleOpen(); }
    /**
     * The schedule start is in minutes since midnight: 1350 gives hour 22 and minute 30.
     */
    public static int getStartHour(Context context) { return FenriMexConfig.getPowerSaveScheduleStartTime() / 60; }
    public static int getStartMinute(Context context) { return FenriMexConfig.getPowerSaveScheduleStartTime() % 60; }
    /**
     * Returns the balanced start as raw minutes of the day, not split into hour and minute.
     */
    public static int getEndMinute(Context context) { return FenriMexConfig.getBalancedScheduleStartTime(); }

    // Screen refresh.
    public static boolean isSmartFpsSupported() { return FeatureParser.getBoolean("support_smart_fps", false); }
    /**
     * Support is judged only by whether the feature list has an fpsList array.
     */
    public static boolean isHighFpsNotifySupported() { return FeatureParser.getIntArray("fpsList") != null; }
    public static int getSmartFpsState(Context context) { return getSystemInt(context, KEY_SMART_FPS, 0); }
    public static void setSmartFpsState(Context context, int state) { putSystemInt(context, KEY_SMART_FPS, state); }
    /**
     * 200 while the platform saver is on, else 100.
     */
    public static int getIntervalPercent(Context context) { return isPowerSaveMode(context) ? 200 : 100; }

    // Charging options.
    public static boolean isFastChargeEnabled(Context context) {
        return Settings.Secure.getInt(appContext(context).getContentResolver(), KEY_FAST_CHARGE, 0) == 1;
    }

    public static void setFastChargeEnabled(Context context, boolean enabled, boolean fromUser) {
        // Unlike putSystemInt, exceptions from this secure write reach the caller, and
        // FenriMexConfig is then not updated.
        Settings.Secure.putInt(appContext(context).getContentResolver(), KEY_FAST_CHARGE, enabled ? 1 : 0);
        FenriMexConfig.setFastChargeEnabled(enabled);
    }

    public static void setChargeProtectEnabled(Context context, boolean enabled, boolean fromUser) {
        FenriMexConfig.setNightChargeProtectEnabled(enabled);
    }

    public static int getChargeType(Context context) {
        return Settings.Secure.getInt(appContext(context).getContentResolver(), KEY_CHARGE_TYPE, 0);
    }

    public static void saveChargeType(Context context, int type) {
        // The type is stored as given, with no range check.
        Settings.Secure.putInt(appContext(context).getContentResolver(), KEY_CHARGE_TYPE, type);
    }

    public static String getDefaultChargeType() {
        // Falls back to "balance" when the vendor property is unset.
        return SystemProperties.get("persist.vendor.default_charge_type", "balance");
    }

    public static void setWiredChargeMode(boolean fast, boolean fromUser) {
        // Stored as "1" for fast and "0" otherwise in a persistent vendor property; the next
        // method does the same under its own key.
        SystemProperties.set("persist.vendor.wired_charge_mode", fast ? "1" : "0");
    }

    public static void setWiredChargeType(boolean fast, boolean fromUser) {
        SystemProperties.set("persist.vendor.wired_charge_type", fast ? "1" : "0");
    }

    public static void setChargerWarningFlag(String flag) {
        SystemProperties.set("persist.vendor.charger_warning", flag);
    }

    public static int getTalleLixSwitch(Context context) {
        return Settings.Secure.getInt(appContext(context).getContentResolver(), KEY_TALLE_LIX_SWITCH, 0);
    }

    public static void setTalleLixSwitch(Context context, int value) {
        Settings.Secure.putInt(appContext(context).getContentResolver(), KEY_TALLE_LIX_SWITCH, value);
    }

    public static int getTalleLixChargeState(Context context) {
        return Settings.Secure.getInt(appContext(context).getContentResolver(), KEY_TALLE_LIX_STATE, 0);
    }

    /** A case over the back blocks reverse wireless charging; the vendor reports it. */
    public static boolean isInPhoneCase() {
        return SystemProperties.getInt("vendor.wireless.phone_case", 0) == 1;
    }

    public static boolean isChargeReminderEnabled() { return FenriMexConfig.isFastChargeNotificationEnabled(); }

    // Device features.
    public static boolean isLpdSupported() { return FeatureParser.getBoolean("support_lpd", false); }
    public static boolean isNtcSupported() { return FeatureParser.getBoolean("support_ntc", false); }
    public static boolean isChargeModeSupported() { return FeatureParser.getBoolean("support_charge_mode", false); }
    public static boolean isChargeTypeSupported() { return FeatureParser.getBoolean("support_charge_type", false); }
    public static boolean isChargeProtectSupported() { return FeatureParser.getBoolean("support_smart_charge", false); }
    public static boolean isLowFastChargeSupported() { return FeatureParser.getBoolean("support_low_fast_charge", false); }
    public static boolean isWirelessReverseSupported() { return FeatureParser.getBoolean("support_wireless_reverse_charge", false); }
    public static boolean isExtremeEnduranceSupported() { return FeatureParser.getBoolean("support_extreme_battery_saver", false); }
    public static boolean isSupportPowerKeeperTime() { return FeatureParser.getBoolean("support_power_keeper_time", false); }
    /**
     * The property reads -1 when absent, so any value of 0 or above marks support.
     */
    public static boolean isRemainingTimeSupported() { return SystemProperties.getInt("persist.sys.power.scene.bat.life", -1) >= 0; }
    public static boolean isAuroraModel() { return FeatureParser.getBoolean("support_pogo_charge", false); }
    public static boolean isEnabled(Context context) { return !isPowerSaveMode(context); }
    public static boolean isBatteryHistorySupported(Context context) { return true; }
    public static boolean supportsBatteryDetails(Context context) { return true; }
    public static boolean isSupportNewBatteryUi(Context context) { return true; }
    /**
     * Defaults to false when the property is unset.
     */
    public static boolean isGlobalVersion() { return SystemProperties.getBoolean("ro.product.mod_device.global", false); }
    public static String getDeviceUtil() { return Build.DEVICE; }

    public static boolean hasTelephony() {
        return Application.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean isSupportSim() { return hasTelephony(); }

    public static boolean isSecureSettingsRestricted(Context context) {
        // True when the app lacks WRITE_SECURE_SETTINGS, which the Secure writes in this class
        // need.
        return appContext(context).checkSelfPermission("android.permission.WRITE_SECURE_SETTINGS")
                != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isSplitLayout(Context context) {
        // Unlike isLargeLayout in BatteryStateUtils, this uses the caller's context and follows
        // its current configuration. Null gives false.
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isFoldSecondScreen(Activity activity) {
        // Display 0 is the default display, so any other id means the activity sits on a secondary
        // display. Null gives false.
        return activity != null && activity.getWindowManager().getDefaultDisplay().getDisplayId() != 0;
    }

    private static int getSystemInt(Context context, String key, int def) {
        // Returns def when the key is missing or not an int.
        return Settings.System.getInt(appContext(context).getContentResolver(), key, def);
    }

    private static void putSystemInt(Context context, String key, int value) {
        try {
            // Writing system settings needs the write-settings permission. A failure is only
            // logged, so callers cannot tell that a write was lost.
            Settings.System.putInt(appContext(context).getContentResolver(), key, value);
        } catch (Exception e) {
            Log.e(TAG, "putSystemInt " + key, e);
        }
    }
}
