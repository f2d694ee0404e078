/*
 * Static helpers that write virus-scan events to the debug log under one tag, each as a prefix
 * followed by its key or fields; nothing is sent elsewhere and nothing is kept.
 */
package stats;

import android.util.Log;

/**
 * Events of the virus scan screens, written to the log like the other stats helpers.
 */
public abstract class AnalyticsHelper {
    private static final String TAG = "AntivirusAnalytics";

    public static void trackClick(String key) {
        Log.d(TAG, "click: " + key);
    }

    public static void trackEvent(String key) {
        Log.d(TAG, "event: " + key);
    }

    /** An app found by the scan was handled: kept (ignored) or removed. */
    public static void trackAppHandled(boolean isMalicious, boolean ignored, String packageName) {
        // The package comes first and then both flags, so one line reads "app_handled: <package>
        // malicious=true ignored=false".
        Log.d(TAG, "app_handled: " + packageName + " malicious=" + isMalicious + " ignored=" + ignored);
    }

    public abstract static class AntivirusEvents {
        /**
         * Uses the outer class's tag, so these lines sit with the other scan events in the log.
         */
        public static void trackDetailAction(boolean isRisk, boolean uninstall, String packageName) {
            Log.d(TAG, "detail_action: " + packageName + " risk=" + isRisk + " uninstall=" + uninstall);
        }
    }
}
