/*
 * Reads the per-SIM call block mode from private preferences, with one key per subscription id.
 */
package util;

import android.content.Context;

/** Per-SIM antispam settings. */
public class SubscriptionUtils {
    /**
     * Call block mode of a SIM, kept in the "antispam_settings" preferences: 0 blocks every call,
     * 1 (the default) blocks by the lists only.
     */
    public static int getCallBlockMode(Context context, int subscriptionId) {
        // For subscription 2 the key is call_block_mode_2; a missing key gives 1.
        return context.getSharedPreferences("antispam_settings", Context.MODE_PRIVATE)
                .getInt("call_block_mode_" + subscriptionId, 1);
    }
}
