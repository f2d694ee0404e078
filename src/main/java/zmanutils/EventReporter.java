package zmanutils;

import android.content.Context;
import android.util.Log;

/** Events of the share-protection screens, written to the log like the other stats helpers. */
public final class EventReporter {
    private static final String TAG = "zman_share_sec";

    private EventReporter() {
    }

    public static void trackEvent(Context context, String event, String callingPackage) {
        Log.d(TAG, "event: " + event + " from " + callingPackage);
    }

    public static void reportEvent(Context context, String event, String callingPackage) {
        trackEvent(context, event, callingPackage);
    }

    public static void reportSwitchChanged(Context context, String callingPackage) {
        trackEvent(context, "switch_changed", callingPackage);
    }
}
