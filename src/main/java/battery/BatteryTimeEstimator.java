/*
 * Computes the minutes until a time of day, wrapping to the next day once that time has passed.
 */
package battery;

import android.content.Context;

import java.util.Calendar;

/** Minutes from now until a power mode's scheduled time of day comes round. */
public abstract class BatteryTimeEstimator {
    public static int getMinutesUntil(Context context, int hour, int minute, int mode) {
        Calendar now = Calendar.getInstance();
        int minutes = hour * 60 + minute - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
        // At 22:30, a target of 6:15 gives 375 − 1350 = −975, plus 1440 = 465. Seconds are
        // ignored, so the current minute gives 0.
        return minutes < 0 ? minutes + 24 * 60 : minutes;
    }
}
