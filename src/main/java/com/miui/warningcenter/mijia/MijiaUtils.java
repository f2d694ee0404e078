/*
 * Read-only accessors over AppSettingsPrefs for the two smart-home keys: the switch reads off and
 * the account empty until written. WarningCenterMijiaActivity's fragment writes both.
 */
package com.miui.warningcenter.mijia;

import app.settings.AppSettingsPrefs;

/** The smart-home warning switch and the account it was switched on with, kept in the app's preferences. */
public class MijiaUtils {
    private MijiaUtils() {
    }

    public static boolean isMijiaWarningOpen() {
        return AppSettingsPrefs.getBoolean(MijiaConstants.PREFERENCE_KEY_MIJIA_WARNING_OPEN, false);
    }

    public static String getPreviousAccount() {
        return AppSettingsPrefs.getString(MijiaConstants.PREFERENCE_KEY_PREVIOUS_ACCOUNT, "");
    }
}
