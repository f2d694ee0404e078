/*
 * Lets callers ask whether DEBUG logging is on for the "StatsLogger" tag before they build an
 * event, and logs the event's text at debug level.
 */
package statsutil;

import android.util.Log;

/** Debug log of the tracked statistics events; on only when the tag is loggable at DEBUG. */
public abstract class StatsLogger {
    private static final String TAG = "StatsLogger";

    public static boolean isLoggable() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(CharSequence event) {
        // Logs whether or not isLoggable is true; a null event throws.
        Log.d(TAG, event.toString());
    }
}
