/*
 * Turns times, dates and durations into display text and does the minute arithmetic behind the
 * power screens' estimates. Texts for the user follow the device locale and 12/24-hour setting,
 * while the record timestamp uses a fixed pattern in Locale.US. Parse failures give back the input
 * and do not throw.
 */
package battery.health;

import android.content.Context;
import android.os.BatteryManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date, time and duration texts of the power screens, and the time estimates behind them. */
public class DateFormatter {
    /**
     * 86,400,000 milliseconds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Date and time of a moment, for logs and records. */
    public static String formatTime(long time) {
        // Locale.US keeps the digits ASCII whatever the user's locale. A new formatter per call
        // means no SimpleDateFormat, which is not thread-safe, is shared.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** A time of day in the user's 12/24-hour style. */
    public static String formatTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // The date comes from now. For example, 14 and 5 give "2:05 PM" or "14:05", following the
        // user's setting.
        return DateFormat.getTimeFormat(com.miui.securitycenter.Application.getInstance()).format(calendar.getTime());
    }

    /**
     * Time left: until full while charging (type 1 asks for it), else empty. The platform's own
     * estimate is used.
     */
    public static String formatTime(Context context, int status, int level, int type) {
        // Only the charging status counts; full, discharging or a level of 100 give "".
        if (status != BatteryManager.BATTERY_STATUS_CHARGING || level >= 100) {
            return "";
        }
        long remaining = context.getSystemService(BatteryManager.class).computeChargeTimeRemaining();
        // The platform returns -1 when it has no estimate, which gives "".
        return remaining > 0 ? formatDuration(context, remaining) : "";
    }

    /** A duration in milliseconds as hours and minutes. */
    public static String formatDuration(Context context, long millis) {
        // Formats whole seconds as "MM:SS" or "H:MM:SS": 5,400,000 ms gives "1:30:00".
        return DateUtils.formatElapsedTime(millis / 1000);
    }

    public static long getDaysSince(long time) {
        // Truncates: 36 hours ago gives 1, and a future time gives 0 or less.
        return (System.currentTimeMillis() - time) / DAY;
    }

    /** An 8-digit date such as 20230115 in the user's date style. */
    public static String formatDate(String date, Context context) {
        try {
            Date parsed = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date);
            return DateFormat.getDateFormat(context).format(parsed);
        } catch (ParseException e) {
            // An unparseable date is returned unchanged.
            return date;
        }
    }

    /** Minutes to go from one battery level to the other at the given minutes per percent. */
    public static int getRemainingMinutes(Context context, int fromLevel, int toLevel, int minutesPerLevel) {
        // Direction does not matter: going from 20 to 80 at 2 minutes per percent gives 120.
        return Math.abs(toLevel - fromLevel) * minutesPerLevel;
    }

    public static String formatNumber(int number) {
        return NumberFormat.getInstance().format(number);
    }

    /** Minutes from startMinute to endMinute of the day, across midnight when end comes first. */
    public static int calculateMinutes(Context context, int startMinute, int endMinute, int mode) {
        int span = endMinute - startMinute;
        // 1320 (22:00) to 420 (07:00) gives −900 + 1440 = 540; equal times give 0.
        return span >= 0 ? span : span + 24 * 60;
    }

    /**
     * A "MM-dd" day (as DateUtils.formatMonthDay gives it) in the given date pattern; an empty day
     * gives "", and a day or pattern that does not parse is returned as it was.
     */
    public static String reformatMonthDay(String monthDay, String pattern) {
        if (monthDay == null || monthDay.isEmpty()) {
            return "";
        }
        try {
            // The parsed year defaults to 1970, so a pattern that includes a year shows 1970.
            Date parsed = new SimpleDateFormat("MM-dd", Locale.getDefault()).parse(monthDay);
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
        } catch (ParseException | IllegalArgumentException e) {
            return monthDay;
        }
    }
}
