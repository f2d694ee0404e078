/*
 * Static accessors that read and write fixed keys in one named DataConfigStore, fetching the store
 * through getInstance with the same file name on every call. Counts and timestamps default to 0
 * when never written, the ignore-dialog flag defaults to false, and the background anti-fraud flag
 * defaults to true. The privacy dialog count is only written here and the background anti-fraud
 * flag is only read.
 */
package app.antivirus.accessibility;

import android.content.Context;

import app.debug.DataConfigStore;

/**
 * Accessors for antivirus scan preference values.
 */
public abstract class AntivirusPrefs {

    /**
     * Every accessor below reads and writes this one store, so all keys share a single file.
     */
    private static final String PREF_FILE_NAME = "antivirusscan_pref_data";
    private static final String KEY_NOTIF_SHOW_COUNT = "key_antivirus_notification_show_count";
    private static final String KEY_NOTIF_SHOW_TIME = "key_antivirus_notification_show_time";
    private static final String KEY_PRIVACY_DIALOG_COUNT = "key_antivirus_privacy_dialog_count";
    private static final String KEY_IGNORE_VIRUS_DIALOG = "key_antivirus_ignore_virus_dialog";
    private static final String KEY_ANTI_FRAUD_SCAN_TIME = "key_anti_fraud_scan_time";
    private static final String KEY_BACKGROUND_ANTI_FRAUD_SCAN = "key_is_background_anti_fraud_scan";

    public static int getNotificationShowCount(Context context) {
        // Returns 0 until setNotificationShowCount has stored a value.
        return DataConfigStore.getInstance(context, PREF_FILE_NAME).getInt(KEY_NOTIF_SHOW_COUNT, 0);
    }

    public static void setNotificationShowCount(Context context, int count) {
        DataConfigStore.getInstance(context, PREF_FILE_NAME).putInt(KEY_NOTIF_SHOW_COUNT, count);
    }

    public static long getNotificationShowTime(Context context) {
        // A stored value of 0 means no timestamp has been written yet.
        return DataConfigStore.getInstance(context, PREF_FILE_NAME).getLong(KEY_NOTIF_SHOW_TIME, 0L);
    }

    public static void setNotificationShowTime(Context context, long timestamp) {
        DataConfigStore.getInstance(context, PREF_FILE_NAME).putLong(KEY_NOTIF_SHOW_TIME, timestamp);
    }

    public static void setPrivacyDialogCount(Context context, int count) {
        DataConfigStore.getInstance(context, PREF_FILE_NAME).putInt(KEY_PRIVACY_DIALOG_COUNT, count);
    }

    public static boolean isIgnoreVirusDialog(Context context) {
        // Defaults to false, so the dialog is not ignored until this is set.
        return DataConfigStore.getInstance(context, PREF_FILE_NAME).getBoolean(KEY_IGNORE_VIRUS_DIALOG, false);
    }

    public static void setIgnoreVirusDialog(Context context, boolean ignore) {
        DataConfigStore.getInstance(context, PREF_FILE_NAME).putBoolean(KEY_IGNORE_VIRUS_DIALOG, ignore);
    }

    public static long getAntiFraudScanTime(Context context) {
        return DataConfigStore.getInstance(context, PREF_FILE_NAME).getLong(KEY_ANTI_FRAUD_SCAN_TIME, 0L);
    }

    public static void setAntiFraudScanTime(Context context, long timestamp) {
        DataConfigStore.getInstance(context, PREF_FILE_NAME).putLong(KEY_ANTI_FRAUD_SCAN_TIME, timestamp);
    }

    public static boolean isBackgroundAntiFraudScan(Context context) {
        // Defaults to true, so an unset value reads as enabled.
        return DataConfigStore.getInstance(context, PREF_FILE_NAME).getBoolean(KEY_BACKGROUND_ANTI_FRAUD_SCAN, true);
    }
}
