/*
 * One static timestamp, shared by all callers, throttles taps across the whole process.
 */
package app.device;

import android.os.SystemClock;

/** Drops the second of two taps that come too close together. */
public abstract class ClickGuard {
    private static final long MIN_INTERVAL_MS = 500;
    private static long sLastClickTime;

    /** Whether this tap follows the last counted one within MIN_INTERVAL_MS; if not, it counts. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Dropped taps keep the old time: taps at 1000, 1300 and 1600 ms give counted, dropped,
        // counted.
        if (now - sLastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
