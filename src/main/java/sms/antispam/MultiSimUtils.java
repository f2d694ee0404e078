/*
 * Static checks on the SIM setup, read fresh from the system on every call.
 */
package sms.antispam;

import android.telephony.TelephonyManager;

import com.miui.securitycenter.Application;

/**
 * Tells whether the phone has more than one SIM slot, and whether each SIM keeps its own spam
 * settings.
 */
public class MultiSimUtils {
    public static boolean isMultiSim() {
        TelephonyManager tm = Application.getInstance().getSystemService(TelephonyManager.class);
        // getActiveModemCount counts the modems in use, so a single-SIM phone gives 1 and false; a
        // missing TelephonyManager also gives false.
        return tm != null && tm.getActiveModemCount() > 1;
    }

    /** Separate lists per SIM are kept when the per-SIM setting of the spam provider is on. */
    public static boolean isSimSettingsSeparated() {
        // The flag is read only on multi-SIM phones; a stored value other than 1, or no value at
        // all, keeps the settings shared.
        return isMultiSim() && android.provider.Settings.System.getInt(
                Application.getInstance().getContentResolver(), "antispam_sim_settings_separated", 0) == 1;
    }
}
