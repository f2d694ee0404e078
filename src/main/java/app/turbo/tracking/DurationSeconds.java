/*
 * Returns a Duration's whole-second part and drops the nanosecond remainder.
 */
package app.turbo.tracking;

import java.time.Duration;

public abstract class DurationSeconds {

    public static long seconds(Duration duration) {
        return duration.getSeconds();
    }
}
