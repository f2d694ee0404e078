/*
 * Truncates a timestamp to midnight in the device's default time zone, so results differ by zone;
 * a 15:30 local time returns 00:00 of that day.
 */
package timeutil;

import java.util.Calendar;

public class TimeUtils {
    /** Local midnight at the start of the day that holds the given time, in ms. */
    public static long getDayStart(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
