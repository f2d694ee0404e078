/*
 * Keeps the WLAN speed-up preferences in app settings: an on/off switch that defaults to on, and
 * the time of the last start, which gates a speed test to once every 24 hours.
 */
package seldetix;

import app.settings.AppSettingsPrefs;

public abstract class SeldeTixSettings {
    /**
     * Due when no start was ever recorded (0) or more than 86400000 ms (24 hours) have passed
     * since recordSeldeTixStart.
     */
    public static boolean isSpeedTestDue() {
        long lastStart = AppSettingsPrefs.getLong("wlan_speed_start", 0L);
        if (lastStart == 0L) {
            return true;
        } else {
            long delta = System.currentTimeMillis() - lastStart;
            return delta > 24 * 60 * 60 * 1000L;
        }
    }

    public static boolean isSeldeTixEnabled() {
        // Defaults to true, so the feature counts as enabled until it is explicitly turned off.
        return AppSettingsPrefs.getBoolean("key_wlan_speed", true);
    }

    public static void setSeldeTixEnabled(boolean enabled) {
        AppSettingsPrefs.putBoolean("key_wlan_speed", enabled);
    }

    /**
     * The stored timestamp is what isSpeedTestDue measures against, so each call pushes the next
     * due test 24 hours later.
     */
    public static void recordSeldeTixStart() {
        long systemTime = System.currentTimeMillis();
        AppSettingsPrefs.putLong("wlan_speed_start", systemTime);
    }
}
