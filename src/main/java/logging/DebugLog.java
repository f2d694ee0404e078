/*
 * Static wrappers over android.util.Log that keep the caller's tag: trace and detail log at
 * verbose, d, debug and log at debug, info at info, and error at error.
 */
package logging;

import android.util.Log;

/** Tagged debug logging for the dock and sidebar. */
public class DebugLog {

    public static void trace(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void detail(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
