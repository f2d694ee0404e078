/*
 * Reads a per-SIM integer from the secure settings by appending the SIM id to a base key.
 */
package settings;

import android.content.Context;
import android.provider.Settings;

/**
 * The call firewall's settings of each SIM (ids 1 and 2), kept in the secure settings as
 * "KEY_SIMID".
 */
public class SubscriptionUtils {
    /** The contact call mode of the SIM: 0 blocks calls from contacts, 1 lets them through. */
    public static int getContactCallMode(Context context, String key, int simId, int def) {
        // Example: key "mode" with simId 2 reads the setting "mode_2"; def is returned when that
        // setting is missing.
        return Settings.Secure.getInt(context.getContentResolver(), key + "_" + simId, def);
    }
}
