/*
 * Converts a Duration to whole milliseconds, dropping any sub-millisecond part.
 */
package app.turbo.tracking;

import java.time.Duration;

public abstract class DurationMillis {

    public static long millis(Duration duration) {
        return duration.toMillis();
    }
}
