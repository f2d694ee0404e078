/*
 * Stores the month report on/off flag in AppSettingsPrefs under one fixed preference key.
 */
package monthreport;

import app.settings.AppSettingsPrefs;

public abstract class ReportSwitch {
    /**
     * Changing this string makes setEnabled write under a new key, while values already saved
     * under the old key stay where they are.
     */
    private static final String PREF_KEY_MONTH_REPORT_ENABLED = "key_month_report_enabled";

    public static boolean isEnabled() {
        return false;
    }

    /**
     * Writes the flag through AppSettingsPrefs under PREF_KEY_MONTH_REPORT_ENABLED.
     */
    public static void setEnabled(boolean enabled) {
        AppSettingsPrefs.putBoolean(PREF_KEY_MONTH_REPORT_ENABLED, enabled);
    }
}
