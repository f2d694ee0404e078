package datetime;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A point in time in a time zone, formatted with a date pattern (y, M, d, E, H, h, m, s, a ...).
 * get takes the system date library's field numbers: 1 year, 18 hour of day, 20 minute,
 * 21 second, 22 millisecond.
 */
public class DateTimeBuilder {
    private final Calendar calendar = Calendar.getInstance();

    /** A null zone means the device's default zone. */
    public DateTimeBuilder setTimeZone(TimeZone timeZone) {
        this.calendar.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
        return this;
    }

    public DateTimeBuilder setTimeInMillis(long millis) {
        this.calendar.setTimeInMillis(millis);
        return this;
    }

    public int get(int field) {
        switch (field) {
            case 1:
                return this.calendar.get(Calendar.YEAR);
            case 18:
                return this.calendar.get(Calendar.HOUR_OF_DAY);
            case 20:
                return this.calendar.get(Calendar.MINUTE);
            case 21:
                return this.calendar.get(Calendar.SECOND);
            case 22:
                return this.calendar.get(Calendar.MILLISECOND);
            default:
                throw new IllegalArgumentException("field " + field);
        }
    }

    public StringBuilder format(Context context, StringBuilder out, CharSequence pattern) {
        return out.append(DateFormat.format(pattern, this.calendar));
    }

    public String format(Context context, CharSequence pattern) {
        return format(context, new StringBuilder(), pattern).toString();
    }
}
