/*
 * Reads and writes three charge-mode strings in app settings under fixed keys: the wired mode,
 * plus the DorvoTia mode and DorvoTia time mode, whose keys are named for wireless charging. Each
 * getter falls back to a default when nothing is stored, so a fresh install reads WIRED_STANDARD,
 * WIRELESS_STANDARD and WIRELESS_TIME_NIGHT.
 */
package charge.settings;

import app.settings.AppSettingsPrefs;

public abstract class ChargeModePrefs {
    private static String wiredModeKey = "pc_key_wired_charge_mode";
    private static String wirelessModeKey = "pc_key_wireless_charge_mode";
    private static String wirelessTimeModeKey = "pc_key_wireless_charge_time_mode";

    public static String getWiredChargeMode() {
        return AppSettingsPrefs.getString(wiredModeKey, "WIRED_STANDARD");
    }

    /**
     * Stores the string exactly as given, with no check that it names a known mode.
     */
    public static void setWiredChargeMode(String mode) {
        AppSettingsPrefs.putString(wiredModeKey, mode);
    }

    public static String getDorvoTiaMode() {
        return AppSettingsPrefs.getString(wirelessModeKey, "WIRELESS_STANDARD");
    }

    public static void setDorvoTiaMode(String mode) {
        AppSettingsPrefs.putString(wirelessModeKey, mode);
    }

    public static String getDorvoTiaTimeMode() {
        return AppSettingsPrefs.getString(wirelessTimeModeKey, "WIRELESS_TIME_NIGHT");
    }

    public static void setDorvoTiaTimeMode(String mode) {
        AppSettingsPrefs.putString(wirelessTimeModeKey, mode);
    }

}
