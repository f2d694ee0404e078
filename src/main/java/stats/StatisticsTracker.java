/*
 * Writes recommendation-list events to the debug log under one tag. trackItemEvent and
 * trackPageShown only forward to the two trackEvent overloads, and recordCountEvent logs one event
 * with one value.
 */
package stats;

import android.util.Log;

/**
 * The recommendation list's usage events (app page, ad items). This build sends them to no
 * statistics service; each event is written to the log.
 */
public abstract class StatisticsTracker {
    private static final String TAG = "StatisticsTracker";

    public static void trackEvent(String event) {
        Log.d(TAG, event);
    }

    /**
     * One item event: its position, package, the ad's extra data (null for a plain app) and where
     * it was tapped (null for a showing).
     */
    public static void trackEvent(String event, int position, String packageName, String ext, String target) {
        // Fields are joined by single spaces in a fixed order, and nulls print as "null", so
        // showing a plain app at position 2 logs "show: 2 <package> null null".
        Log.d(TAG, event + ": " + position + " " + packageName + " " + ext + " " + target);
    }

    public static void trackItemEvent(String event, int position, String packageName, String ext, String target) {
        trackEvent(event, position, packageName, ext, target);
    }

    public static void recordCountEvent(String event, String value) {
        Log.d(TAG, event + ": " + value);
    }

    public static void trackPageShown() {
        trackEvent("page_shown");
    }
}
