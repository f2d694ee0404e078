/*
 * Scales the platform's time-to-full estimate down to a target battery level.
 */
package charge;

import android.content.Context;
import android.os.BatteryManager;

/** Minutes until the battery reaches the target level, from the platform's charge estimate. */
public class RemainingTimeCalculator {
    public static int calculateMinutes(Context context, int currentLevel, int targetLevel) {
        long remaining = context.getSystemService(BatteryManager.class).computeChargeTimeRemaining();
        // No estimate (zero or negative) or a full battery gives 0. This also keeps toFull above
        // zero for the division below.
        if (remaining <= 0 || currentLevel >= 100) {
            return 0;
        }
        // The platform estimates the time to full; the part up to the target level is scaled.
        int toFull = 100 - currentLevel;
        int toTarget = Math.max(0, Math.min(targetLevel, 100) - currentLevel);
        // Milliseconds are cut to whole minutes first. For example, 3,600,000 ms is 60 minutes,
        // and from 50% to 80% that gives 60 * 30 / 50 = 36. A target at or below the current level
        // gives 0.
        return (int) (remaining / 60000 * toTarget / toFull);
    }
}
