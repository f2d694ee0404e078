/*
 * Date formatting and day comparisons in the device's default time zone and locale. dayStart
 * truncates a time to its local midnight. Same-day tests and day counts then compare those
 * midnights.
 */
package com.miui.networkassistant.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date formats and day arithmetic in the device's time zone.
 */
public class DateUtil {
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "MM-dd", "HH:mm"};

    public static SimpleDateFormat getDateFormat(int type) {
        // The type is an index into PATTERNS, 0 to 4; any other value throws. A new formatter is
        // made on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(PATTERNS[type], Locale.getDefault());
    }

    private static long dayStart(long time) {
        // Calendar.getInstance uses the default time zone, so "day" here means the local calendar
        // day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isTheSameDay(long time1, long time2) {
        return dayStart(time1) == dayStart(time2);
    }

    /** Whole days from the given time's day to today; 0 means today. */
    public static int getFromNowDayInterval(long time) {
        // Rounding absorbs days of 23 or 25 hours at daylight-saving changes. For example, 23 h /
        // 24 h is 0.96, which rounds to 1. A time 23:00 yesterday, read at 01:00 today, gives 1. A
        // future time gives a negative count.
        return (int) Math.round((dayStart(System.currentTimeMillis()) - dayStart(time)) / 86400000.0);
    }
}
