/*
 * Static helpers that turn epoch milliseconds into a month-day string, today's local midnight, or
 * a day boundary.
 */
package app.turbo.util;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    public static final DateUtils instance = new DateUtils();
    private static final int[] intervalDays = {7, 30, 31};

    private DateUtils() {
    }

    public static final String formatMonthDay(String time) {
        Intrinsics.checkNotNullParameter(time, "time");
        // time must be a decimal epoch-millisecond number; otherwise Long.parseLong throws
        // NumberFormatException.
        Date date = new Date(Long.parseLong(time));
        String format = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    public static final String startOfDayMillis() {
        Calendar calendar = Calendar.getInstance();
        // Fields 11 to 14 are Calendar's HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so zeroing
        // them gives today's local midnight.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return String.valueOf(calendar.getTime().getTime());
    }

    public static final long floorToDay(long millis) {
        // Floors to a multiple of 86400000 ms, which is a UTC midnight rather than a local one.
        // For example, 90000000 becomes 86400000.
        return millis - (millis % 86400000);
    }
}
