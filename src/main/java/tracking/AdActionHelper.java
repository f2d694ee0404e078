/*
 * A static reporter that writes each TrackEvent as one debug log line: the event name, a space,
 * then the ad's string form.
 */
package tracking;

import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Reports what the user did with an ad (VIEW, CLICK, ...). No ad service is reached in this
 * build: the events are written to the log.
 */
public abstract class AdActionHelper {
    private static final String TAG = "AdActionHelper";

    public static class TrackEvent {
        public final String event;
        public final Object ad;

        public TrackEvent(String event, Object ad) {
            this.event = event;
            this.ad = ad;
        }
    }

    public static void reportEvents(Context context, List<TrackEvent> events) {
        // An empty list logs nothing; a null list throws here.
        for (TrackEvent e : events) {
            Log.d(TAG, e.event + " " + e.ad);
        }
    }
}
