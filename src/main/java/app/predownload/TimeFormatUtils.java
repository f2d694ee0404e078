/*
 * Turns millisecond values into text: a timestamp through a SimpleDateFormat pattern in the
 * default locale, and a duration as hours, minutes and seconds. Each formatter catches any
 * Throwable as a Kotlin Result failure and then returns the fixed text "parse fail ", with its
 * trailing space, instead of throwing.
 */
package app.predownload;

import kotlin.ResultKt;
import kotlin.Result;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class TimeFormatUtils {

    /**
     * Bit 1 of mask marks pattern as omitted and replaces it with the yyyy-MM-dd HH:mm:ss default;
     * marker is not read.
     */
    public static String formatTimestampDefault(long timestamp, String pattern, int mask, Object marker) {
        if ((mask & 1) != 0) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        return formatTimestamp(timestamp, pattern);
    }

    public static final String formatTimestamp(long timestamp, String pattern) {
        Object result;
        Intrinsics.checkNotNullParameter(pattern, "pattern");
        try {
            Result.Companion resultCompanion = Result.Companion;
            // A new SimpleDateFormat is built on each call; an invalid pattern throws
            // IllegalArgumentException here, which ends up as the failure text.
            result = new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
        } catch (Throwable throwable) {
            Result.Companion resultCompanion2 = Result.Companion;
            result = ResultKt.createFailure(throwable);
        }
        if ((result instanceof Result.Failure ? ((Result.Failure) result).exception : null) != null) {
            result = "parse fail ";
        }
        return (String) result;
    }

    public static final String formatDuration(long duration) {
        Object result;
        try {
            Result.Companion resultCompanion = Result.Companion;
            long hours = TimeUnit.MILLISECONDS.toHours(duration);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            long sixty = (long) 60;
            long seconds = timeUnit.toSeconds(duration);
            // Hours are not wrapped, while minutes and seconds are taken modulo 60: 3,725,000 ms
            // gives 01 hour 02 min 05 sec.
            String format = String.format(Locale.getDefault(), "%02d hour %02d min %02d sec", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes % sixty), Long.valueOf(seconds % sixty)}, 3));
            Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            result = format;
        } catch (Throwable throwable) {
            Result.Companion resultCompanion2 = Result.Companion;
            result = ResultKt.createFailure(throwable);
        }
        if ((result instanceof Result.Failure ? ((Result.Failure) result).exception : null) != null) {
            result = "parse fail ";
        }
        return (String) result;
    }
}
