package settings;

import app.settings.Analytics;

/** Per-entry flags of the notification linkage list, kept in the app's settings: a flagged entry is left out. */
public abstract class SettingsPrefs {
    private static final String PREFIX = "notification_linkage_excluded_";

    public static void setFlag(String id, boolean excluded) {
        Analytics.putBoolean(PREFIX + id, excluded);
    }

    public static boolean isExcluded(String id) {
        return Analytics.getBoolean(PREFIX + id, false);
    }
}
