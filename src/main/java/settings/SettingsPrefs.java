package settings;

import android.content.Context;

import app.settings.Analytics;

/**
 * Per-entry flags of the notification linkage list, kept in the app's settings: a flagged entry is
 * left out; also the time of the last daily usage record.
 */
public abstract class SettingsPrefs {
    private static final String PREFIX = "notification_linkage_excluded_";

    public static void setFlag(String id, boolean excluded) {
        Analytics.putBoolean(PREFIX + id, excluded);
    }

    public static boolean isExcluded(String id) {
        return Analytics.getBoolean(PREFIX + id, false);
    }

    public static long getLastRecordTime(Context context) {
        return Analytics.getLong("last_record_time", 0);
    }

    public static void setLastRecordTime(Context context, long time) {
        Analytics.putLong("last_record_time", time);
    }
}
