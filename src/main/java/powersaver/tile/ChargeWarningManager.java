package powersaver.tile;

import java.util.Calendar;

import app.settings.AppSettingsPrefs;

/**
 * Wraps the AppSettingsPrefs key store; each getter and setter pair must use the same key.
 */
public abstract class ChargeWarningManager {

    /**
     * Every getter returns 0 when its key was never stored, so a 0 time means never set.
     */
    public static long getChargingHotWarningTime() {
        return AppSettingsPrefs.getLong("key_charging_hot_warning_time_long", 0L);
    }
    /**
     * Gets the stored port show time in milliseconds.
     */
    public static long getPortShowTime() {
        return AppSettingsPrefs.getLong("key_port_show_time", 0L);
    }
    /**
     * Gets the timestamp of the last cloud show for LPD.
     *
     * @return The timestamp of the last cloud show for LPD.
     */
    public static long getLpdLastCloudShowTime() {
        return AppSettingsPrefs.getLong("key_lpd_last_cloud_show_time", 0L);
    }

    // Gets the damp days of port.
    public static int getPortDampDayCount() {
        return AppSettingsPrefs.getInt("key_port_damp_day_count", 0);
    }

    // Gets the day times of charging hot warning.
    public static int getChargingHotWarningDayTimes() {
        return AppSettingsPrefs.getInt("key_charging_hot_warning_day_times", 0);
    }

    // Gets the start percent of power saver
    public static int getPowerSaverStartPercent() {
        return AppSettingsPrefs.getInt("key_power_saver_start_percent", 0);
    }

    // Gets show save mode exit notify count.
    public static int getSaveModeExitNotifyCount() {
        return AppSettingsPrefs.getInt("key_show_save_mode_exit_notify_count", 0);
    }

    // Sets the date+time of start charging hot warning as a long value in milliseconds.
    public static void setChargingHotWarningTime(long ms) {
        AppSettingsPrefs.putLong("key_charging_hot_warning_time_long", ms);
    }

    // Sets the port show time as a long value in milliseconds.
    public static void setPortShowTime(long ms) {
        AppSettingsPrefs.putLong("key_port_show_time", ms);
    }

    // Sets the last cloud data show time for LPD to the end of the current day.
    public static void setLpdLastCloudShowTimeEndOfDay() {
        // Calendar fields 11, 12 and 14 are HOUR_OF_DAY, MINUTE and MILLISECOND, in the default
        // time zone. A call at 10:15 stores a time at 23:59 of the same day.
        Calendar gregorianCalendar = Calendar.getInstance();
        gregorianCalendar.set(11, 23);
        gregorianCalendar.set(12, 59);
        gregorianCalendar.set(14, 999);
        AppSettingsPrefs.putLong("key_lpd_last_cloud_show_time", gregorianCalendar.getTimeInMillis());
    }

    // Sets the port damp days.
    public static void setPortDampDayCount(int c) {
        // Setters store the value as given, with no range check, so negatives and zero are kept.
        AppSettingsPrefs.putInt("key_port_damp_day_count", c);
    }

    // Sets the charging hot warning day times.
    public static void setChargingHotWarningDayTimes(int c) {
        AppSettingsPrefs.putInt("key_charging_hot_warning_day_times", c);
    }

    // Sets the power saver start percent.
    public static void setPowerSaverStartPercent(int percent) {
        AppSettingsPrefs.putInt("key_power_saver_start_percent", percent);
    }

    // Sets show save mode exit notify count.
    public static void setSaveModeExitNotifyCount(int count) {
        AppSettingsPrefs.putInt("key_show_save_mode_exit_notify_count", count);
    }
}
