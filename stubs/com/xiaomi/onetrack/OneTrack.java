// Stand-in for the maker's com.xiaomi.onetrack.OneTrack analytics SDK, written from its callers in this tree.
package com.xiaomi.onetrack;

import android.content.Context;
import android.util.Log;
import java.util.Map;

/** Analytics tracker: nothing is uploaded; events are only logged. */
public class OneTrack {
    public enum Mode { APP, SDK }

    private final Configuration config;

    private OneTrack(Configuration config) {
        this.config = config;
    }

    public static OneTrack createInstance(Context context, Configuration config) {
        return new OneTrack(config);
    }

    public void setCustomPrivacyPolicyAccepted(boolean accepted) {
    }

    public void track(String eventName, Map<String, Object> params) {
        Log.d("OneTrack", "not sent: " + config.appId + " " + eventName + " " + params);
    }
}
