/*
 * Reads two system settings flags through the application's content resolver on each call; nothing
 * is cached, so a changed setting shows on the next call.
 */
package sms.antispam;

import android.provider.Settings;

import com.miui.securitycenter.Application;

/**
 * Whether the phone-list provider keeps a "state" column for its rows (entries pending removal
 * have state 2), and whether that state is to be ignored.
 */
public class TelephonyUtils {
    public static boolean isStateSupported() {
        // Defaults to 1, so the state column counts as supported when the setting was never
        // written; only a stored value other than 1 turns it off.
        return Settings.System.getInt(Application.getInstance().getContentResolver(), "antispam_phone_list_state", 1) == 1;
    }

    public static boolean isStateIgnored() {
        // Defaults to 0, so state is ignored only when the setting is exactly 1.
        return Settings.System.getInt(Application.getInstance().getContentResolver(), "antispam_phone_list_state_ignored", 0) == 1;
    }
}
