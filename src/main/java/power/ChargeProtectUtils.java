/*
 * Static accessors that read and write boolean flags in AppSettingsPrefs under fixed string keys.
 * Each getter supplies its own default for when the key has never been written. Where a getter and
 * setter cover the same setting, they must use the same key string, or the setter's writes would
 * never be read back.
 */
package power;

import app.settings.AppSettingsPrefs;

public abstract class ChargeProtectUtils {
    public static boolean isAutoEnter() {
        // Defaults to false, so automatic entry stays off until a true value is stored under this
        // key.
        return AppSettingsPrefs.getBoolean("key_superpower_autoenter", false);
    }

    public static boolean isAutoLeave() {
        return AppSettingsPrefs.getBoolean("key_superpower_autoleave", false);
    }

    public static boolean isDialogEnabled() {
        // Defaults to true, so the dialog shows unless setDialogEnabled has stored false.
        return AppSettingsPrefs.getBoolean("key_superpower_dialog_enable", true);
    }

    public static void setFromTiantong(boolean value) {
        // No method in this class reads this key back.
        AppSettingsPrefs.putBoolean("key_superpower_from_tiantong", value);
    }

    public static void setAutoLeave(boolean value) {
        AppSettingsPrefs.putBoolean("key_superpower_autoleave", value);
    }

    public static void setDialogEnabled(boolean value) {
        AppSettingsPrefs.putBoolean("key_superpower_dialog_enable", value);
    }

    public static boolean isFastChargeDialogEnabled() {
        return AppSettingsPrefs.getBoolean("key_fast_charge_dialog_enable", true);
    }

    public static void setFastChargeDialogEnabled(boolean value) {
        AppSettingsPrefs.putBoolean("key_fast_charge_dialog_enable", value);
    }

    public static boolean shouldShowNotificationRemind() {
        return AppSettingsPrefs.getBoolean("key_charge_notification_remind", true);
    }

    public static void setShowNotificationRemind(boolean value) {
        AppSettingsPrefs.putBoolean("key_charge_notification_remind", value);
    }
}
