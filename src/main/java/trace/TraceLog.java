/*
 * A thin static wrapper over Log.d; the private constructor allows no instances.
 */
package trace;

import android.util.Log;

/** Trace lines of the touch handling, logged at debug level under the caller's tag. */
public final class TraceLog {
    private TraceLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
