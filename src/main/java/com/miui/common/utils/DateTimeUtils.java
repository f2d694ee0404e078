/*
 * Date helpers: pattern formatting of a timestamp, and whole-day differences counted as Julian-day
 * numbers. daysSince counts against the current time in the default time zone.
 */
package com.miui.common.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class DateTimeUtils {
    public static String formatDate(long timestamp, String format) {
        return new SimpleDateFormat(format).format(new Date(timestamp));
    }

    public static int julianDayDiff(long timeLeft, long timeRight, TimeZone timeZone) {
        // Uses only the raw offset, so daylight-saving time is ignored when deciding where a day
        // begins.
        long offsetSeconds = timeZone.getRawOffset() / 1000;
        return Time.getJulianDay(timeLeft, offsetSeconds) - Time.getJulianDay(timeRight, offsetSeconds);
    }

    /**
     * The result is positive for past times. For example, a time from yesterday in local days
     * gives 1.
     */
    public static int daysSince(long time) {
        return julianDayDiff(System.currentTimeMillis(), time, TimeZone.getDefault());
    }
}
