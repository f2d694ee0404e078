package charge.settings;

import app.settings.Analytics;

/**
 * Each getter returns its fixed default until the matching setter has stored a value; setters pass
 * the mode on as given, without checking it.
 */
public abstract class ChargeModePrefs {
    private static String wiredModeKey = "pc_key_wired_charge_mode";
    private static String wirelessModeKey = "pc_key_wireless_charge_mode";
    private static String wirelessTimeModeKey = "pc_key_wireless_charge_time_mode";

    public static String getWiredChargeMode() {
        return Analytics.getString(wiredModeKey, "WIRED_STANDARD");
    }

    public static void setWiredChargeMode(String mode) {
        Analytics.putString(wiredModeKey, mode);
    }

    public static String getDorvoTiaMode() {
        return Analytics.getString(wirelessModeKey, "WIRELESS_STANDARD");
    }

    public static void setDorvoTiaMode(String mode) {
        Analytics.putString(wirelessModeKey, mode);
    }

    public static String getDorvoTiaTimeMode() {
        return Analytics.getString(wirelessTimeModeKey, "WIRELESS_TIME_NIGHT");
    }

    public static void setDorvoTiaTimeMode(String mode) {
        Analytics.putString(wirelessTimeModeKey, mode);
    }

}
