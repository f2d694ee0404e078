/*
 * Answers region questions for the work-day schedules: the China-region test reads the build's
 * international flag, and days off are worked out from the weekday alone.
 */
package battery.health;

import android.content.Context;

import java.util.Calendar;

/** Region checks for the work-day schedules. */
public abstract class RegionUtils {
    public static boolean isChinaRegion(Context context) {
        // Any build not flagged international counts as the China region, and that turns on the
        // legal-workday repeat.
        return !miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    /** The legal-workday repeat (the statutory work-day calendar) is offered in the China region. */
    public static boolean isLegalWorkdaySupported(Context context) {
        return isChinaRegion(context);
    }

    /** Without a public-holiday calendar, the days off are the weekend. */
    public static boolean isHoliday(Context context, Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Only Saturday and Sunday count, so a Monday returns false even when it is a public
        // holiday.
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }
}
