/*
 * Static accessors over AppSettingsPrefs: one boolean per list entry, under a key built from a
 * fixed prefix and the entry id, and one long record time.
 */
package settings;

import android.content.Context;

import app.settings.AppSettingsPrefs;

/**
 * Per-entry flags of the notification linkage list, kept in the app's settings: a flagged entry is
 * left out; also the time of the last daily usage record.
 */
public abstract class SettingsPrefs {
    private static final String PREFIX = "notification_linkage_excluded_";

    public static void setFlag(String id, boolean excluded) {
        // Example: id "42" is stored under "notification_linkage_excluded_42".
        AppSettingsPrefs.putBoolean(PREFIX + id, excluded);
    }

    public static boolean isExcluded(String id) {
        // An entry that was never flagged reads as not excluded.
        return AppSettingsPrefs.getBoolean(PREFIX + id, false);
    }

    public static long getLastRecordTime(Context context) {
        // Returns 0 until a time has been saved.
        return AppSettingsPrefs.getLong("last_record_time", 0);
    }

    public static void setLastRecordTime(Context context, long time) {
        AppSettingsPrefs.putLong("last_record_time", time);
    }
}
