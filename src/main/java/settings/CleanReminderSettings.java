/*
 * Static accessors that read and write the cleaner's reminder keys in AppSettingsPrefs; each
 * getter returns a fixed default while its key has never been written. Dates are stored as epoch
 * milliseconds and turned back into Date objects on read.
 */
package settings;

import app.settings.AppSettingsPrefs;

import java.util.Date;

/**
 * The cleaner's reminder settings, kept in the app's settings: which item groups start checked,
 * how many days lie between clean prompts (the cloud's dialog show period), when the prompt was
 * last shown, when that period was last refreshed and when the last clean ran.
 */
public abstract class CleanReminderSettings {
    private static final String KEY_SYSTEM_CHECKED = "clean_reminder_system_item_checked";
    private static final String KEY_THIRD_CHECKED = "clean_reminder_third_item_checked";
    private static final String KEY_SHOW_PERIOD = "clean_reminder_dialog_show_period";
    private static final String KEY_PERIOD_UPDATE_TIME = "clean_reminder_period_update_time";
    private static final String KEY_LAST_REMINDER = "clean_reminder_last_reminder_date";
    private static final String KEY_LAST_CLEAN = "clean_reminder_last_clean_time";

    public static boolean isSystemReminderChecked() {
        // Defaults to checked, so a fresh install starts with the group selected; the third-party
        // getter below does the same.
        return AppSettingsPrefs.getBoolean(KEY_SYSTEM_CHECKED, true);
    }

    public static void setSystemItemDefaultChecked(boolean checked) {
        AppSettingsPrefs.putBoolean(KEY_SYSTEM_CHECKED, checked);
    }

    public static boolean isThirdReminderChecked() {
        return AppSettingsPrefs.getBoolean(KEY_THIRD_CHECKED, true);
    }

    public static void setThirdItemDefaultChecked(boolean checked) {
        AppSettingsPrefs.putBoolean(KEY_THIRD_CHECKED, checked);
    }

    public static int getReminderIntervalDays() {
        // Gives 15 days until a period has been saved.
        return AppSettingsPrefs.getInt(KEY_SHOW_PERIOD, 15);
    }

    public static void setDialogShowPeriod(int days) {
        AppSettingsPrefs.putInt(KEY_SHOW_PERIOD, days);
    }

    public static Date getDialogPeriodUpdateTime() {
        // With no saved time this returns Date(0), the epoch, and not null, so it compares as
        // older than any real time.
        return new Date(AppSettingsPrefs.getLong(KEY_PERIOD_UPDATE_TIME, 0L));
    }

    public static void setDialogPeriodUpdateTime(Date date) {
        // date must not be null, since its getTime is called; the same holds for
        // setLastReminderDate.
        AppSettingsPrefs.putLong(KEY_PERIOD_UPDATE_TIME, date.getTime());
    }

    /** Null until the prompt has been shown once. */
    public static Date getLastReminderDate() {
        long time = AppSettingsPrefs.getLong(KEY_LAST_REMINDER, 0L);
        // 0 is the unset marker, so a date stored as exactly the epoch would also read back as
        // null.
        return time == 0L ? null : new Date(time);
    }

    public static void setLastReminderDate(Date date) {
        AppSettingsPrefs.putLong(KEY_LAST_REMINDER, date.getTime());
    }

    public static void setLastCleanTime(long time) {
        AppSettingsPrefs.putLong(KEY_LAST_CLEAN, time);
    }
}
