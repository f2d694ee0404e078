package powersaver.tile;

import java.util.Calendar;

import app.settings.Analytics;

/**
 * Wraps the Analytics key store; each getter and setter pair must use the same key.
 */
public abstract class ChargeWarningManager {

    /**
     * Every getter returns 0 when its key was never stored, so a 0 time means never set.
     */
    public static long getChargingHotWarningTime() {
        return Analytics.getLong("key_charging_hot_warning_time_long", 0L);
    }
    /**
     * Gets the stored port show time in milliseconds.
     */
    public static long getPortShowTime() {
        return Analytics.getLong("key_port_show_time", 0L);
    }
    /**
     * Gets the timestamp of the last cloud show for LPD.
     *
     * @return The timestamp of the last cloud show for LPD.
     */
    public static long getLpdLastCloudShowTime() {
        return Analytics.getLong("key_lpd_last_cloud_show_time", 0L);
    }

    // Gets the damp days of port.
    public static int getPortDampDayCount() {
        return Analytics.getInt("key_port_damp_day_count", 0);
    }

    // Gets the day times of charging hot warning.
    public static int getChargingHotWarningDayTimes() {
        return Analytics.getInt("key_charging_hot_warning_day_times", 0);
    }

    // Gets the start percent of power saver
    public static int getPowerSaverStartPercent() {
        return Analytics.getInt("key_power_saver_start_percent", 0);
    }

    // Gets show save mode exit notify count.
    public static int getSaveModeExitNotifyCount() {
        return Analytics.getInt("key_show_save_mode_exit_notify_count", 0);
    }

    // Sets the date+time of start charging hot warning as a long value in milliseconds.
    public static void setChargingHotWarningTime(long ms) {
        Analytics.putLong("key_charging_hot_warning_time_long", ms);
    }

    // Sets the port show time as a long value in milliseconds.
    public static void setPortShowTime(long ms) {
        Analytics.putLong("key_port_show_time", ms);
    }

    // Sets the last cloud data show time for LPD to the end of the current day.
    public static void setLpdLastCloudShowTimeEndOfDay() {
        // Calendar fields 11, 12 and 14 are HOUR_OF_DAY, MINUTE and MILLISECOND, in the default
        // time zone. A call at 10:15 stores a time at 23:59 of the same day.
        Calendar gregorianCalendar = Calendar.getInstance();
        gregorianCalendar.set(11, 23);
        gregorianCalendar.set(12, 59);
        gregorianCalendar.set(14, 999);
        Analytics.putLong("key_lpd_last_cloud_show_time", gregorianCalendar.getTimeInMillis());
    }

    // Sets the port damp days.
    public static void setPortDampDayCount(int c) {
        // Setters store the value as given, with no range check, so negatives and zero are kept.
        Analytics.putInt("key_port_damp_day_count", c);
    }

    // Sets the charging hot warning day times.
    public static void setChargingHotWarningDayTimes(int c) {
        Analytics.putInt("key_charging_hot_warning_day_times", c);
    }

    // Sets the power saver start percent.
    public static void setPowerSaverStartPercent(int percent) {
        Analytics.putInt("key_power_saver_start_percent", percent);
    }

    // Sets show save mode exit notify count.
    public static void setSaveModeExitNotifyCount(int count) {
        Analytics.putInt("key_show_save_mode_exit_notify_count", count);
    }
}
