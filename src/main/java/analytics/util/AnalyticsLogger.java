/*
 * Wraps android.util.Log so that messages at every level, errors included, are written only while
 * the shared static debugEnabled flag is true, and each tag gets a fixed prefix from buildTag.
 */
package analytics.util;

import android.util.Log;

public abstract class AnalyticsLogger {
    /**
     * Global switch read on every call; it defaults to false, so nothing is logged until some
     * caller sets it.
     */
    public static boolean debugEnabled;

    /**
     * Example: tag "Net" becomes "Analytics-Api-Net".
     */
    public static String buildTag(String tag) {
        return "Analytics-Api-" + tag;
    }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) Log.d(buildTag(tag), msg);
    }

    public static void logDebugThrowable(String tag, String msg, Throwable tr) {
        if (debugEnabled) Log.d(buildTag(tag), msg, tr);
    }

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) Log.i(buildTag(tag), msg);
    }

    public static void logWarning(String tag, String msg) {
        if (debugEnabled) Log.w(buildTag(tag), msg);
    }

    public static void logWarningThrowable(String tag, String msg, Throwable tr) {
        if (debugEnabled) Log.w(buildTag(tag), msg, tr);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        if (debugEnabled) Log.e(buildTag(tag), msg, tr);
    }
}
