/*
 * Reads and writes four values in AppSettingsPrefs: the last time and the daily count of the
 * hot-charging warning, and the same pair for the damp-port warning. Times are stored as decimal
 * strings and counts as ints. No limit is checked here.
 */
package powersaver.tile;

import app.settings.AppSettingsPrefs;

/**
 * When the charging warnings (hot charging, moisture in the port) were last shown and how often
 * today, so that each is shown a limited number of times a day.
 */
public class ChargeWarningSettings {
    public static long getChargingHotWarningTime() {
        // An unset time reads as 0; a stored value that isn't a decimal number throws
        // NumberFormatException.
        return Long.parseLong(AppSettingsPrefs.getString("charging_hot_warning_time", "0"));
    }

    public static void setChargingHotWarningTime(long time) {
        AppSettingsPrefs.putString("charging_hot_warning_time", String.valueOf(time));
    }

    public static int getChargingHotWarningDayTimes() {
        return AppSettingsPrefs.getInt("charging_hot_warning_day_times", 0);
    }

    public static void setChargingHotWarningDayTimes(int times) {
        AppSettingsPrefs.putInt("charging_hot_warning_day_times", times);
    }

    public static long getPortShowTime() {
        return Long.parseLong(AppSettingsPrefs.getString("port_damp_show_time", "0"));
    }

    public static void setPortShowTime(long time) {
        AppSettingsPrefs.putString("port_damp_show_time", String.valueOf(time));
    }

    public static int getPortDampDayCount() {
        return AppSettingsPrefs.getInt("port_damp_day_count", 0);
    }

    public static void setPortDampDayCount(int count) {
        AppSettingsPrefs.putInt("port_damp_day_count", count);
    }

    /** When the moisture warning was last shown for the cloud's rule. */
    public static long getLpdLastCloudShowTime() {
        // Uses the same port_damp_show_time key as getPortShowTime, so both report the same
        // moment.
        return getPortShowTime();
    }
}
