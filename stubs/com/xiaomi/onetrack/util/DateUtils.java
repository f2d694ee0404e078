// Stand-in for the analytics SDK's DateUtils, written from its callers in this tree.
package com.xiaomi.onetrack.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Days as yyyyMMdd numbers in local time. */
public class DateUtils {
    /** The day that lies daysAgo days before today, as yyyyMMdd. */
    public static int getDate(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getDateBefore(int days) {
        return getDate(days);
    }

    public static long getToday() {
        return getDate(0);
    }

    /**
     * Parses an expiry given as yyyyMMdd (the end of that day, in ms); -1 stays -1 (no expiry).
     * A value that can't be read gives 0, which has always passed.
     */
    public static long parseDate(String date) {
        if ("-1".equals(date)) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            format.setLenient(false);
            return format.parse(date).getTime() + 24L * 60 * 60 * 1000 - 1;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
