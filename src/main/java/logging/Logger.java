/*
 * Static wrappers that map several alias names onto the android.util.Log levels, passing tag,
 * message and any throwable through unchanged.
 */
package logging;

import android.util.Log;

/**
 * Tagged logging. record() lines go to the log at info level between beginRecord() and
 * endRecord() markers of the same tag, so one download's steps read as a block.
 */
public class Logger {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * trace logs at debug level here, while DebugLog.trace logs at verbose.
     */
    public static void trace(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * i, info and notice are the same info-level call; w and warn are the same warn-level call.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void notice(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * exception is the same call as e and error with a throwable: error level, stack trace
     * included.
     */
    public static void exception(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * The markers carry only the tag, so a block is defined by line order under that tag:
     * beginRecord, then the record lines, then endRecord, all with the same tag.
     */
    public static void beginRecord(String tag) {
        Log.i(tag, "---- record begin");
    }

    public static void record(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void endRecord(String tag) {
        Log.i(tag, "---- record end");
    }
}
