/*
 * Both methods only write one info line to the log under the class tag; nothing is stored or sent
 * anywhere else.
 */
package charge;

import android.util.Log;

/** Records where the user entered the charge screens from, in the log. */
public class ChargeStatUtils {
    private static final String TAG = "ChargeStatUtils";

    public static void recordEntrance(String source) {
        Log.i(TAG, "charge entrance: " + source);
    }

    public static void trackFastChargeSource(String source) {
        Log.i(TAG, "fast charge source: " + source);
    }
}
