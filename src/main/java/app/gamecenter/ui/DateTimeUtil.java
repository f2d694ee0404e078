/*
 * Returns the current local date and time from the system clock in the default time zone.
 */
package app.gamecenter.ui;

import java.time.LocalDateTime;

public abstract class DateTimeUtil {
    public static LocalDateTime currentDateTime() {
        return LocalDateTime.now();
    }
}
