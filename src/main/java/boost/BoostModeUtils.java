/*
 * Reads both secure settings again on every call. Only a stored value of exactly 1 counts, so an
 * absent setting, which reads as 0, or any other number means not boosting.
 */
package boost;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the game turbo ("gb_boosting") or video turbo ("vtb_boosting") boost is running, as the
 * secure settings the boosters write say.
 */
public class BoostModeUtils {

    public static boolean isGtbBoosting(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "gb_boosting", 0) == 1;
    }

    public static boolean isVtbBoosting(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "vtb_boosting", 0) == 1;
    }
}
