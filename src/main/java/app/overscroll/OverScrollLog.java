/*
 * Debug and verbose logging for the over-scroll code under a single tag, writing only when the
 * system log level for that tag allows it.
 */
package app.overscroll;

import android.util.Log;

import java.util.Locale;

/**
 * OverScrollLog
 *
 * 功能说明：
 * - 统一封装过度滚动模块的调试与详细日志输出，依据系统日志级别决定是否记录。
 */
abstract class OverScrollLog {

    private static final String TAG = "OverScroll";

    /**
     * Both flags are read once when the class loads, so a later change to the tag's log level has
     * no effect until the process restarts.
     */
    private static final boolean debugLoggable = Log.isLoggable(TAG, Log.DEBUG);

    private static final boolean verboseLoggable = Log.isLoggable(TAG, Log.VERBOSE);

    public static void debug(String message) {
        if (debugLoggable) {
            Log.d(TAG, message);
        }
    }

    public static void debugFormat(String format, Object... args) {
        if (debugLoggable) {
            // Formatting runs only when logging is enabled, and Locale.US keeps numbers formatted
            // the same way on every device locale.
            Log.d(TAG, String.format(Locale.US, format, args));
        }
    }

    public static void verbose(String message) {
        if (verboseLoggable) {
            Log.v(TAG, message);
        }
    }

    public static void verboseFormat(String format, Object... args) {
        if (verboseLoggable) {
            Log.v(TAG, String.format(Locale.US, format, args));
        }
    }
}
