/*
 * Static pass-throughs to AnalyticsUtil. trackEvent(String) and track(String) do the same thing.
 * trackConfigSaved sends one fixed event with two parameters: leftHand true and singleMode false
 * give hand=left and mode=double.
 */
package app.zenneto;

import com.miui.analytics.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage events of the shoulder keys and their guides, sent through the app's analytics.
 */
public final class EventTracker {
    private EventTracker() {
    }

    public static void trackEvent(String event) {
        AnalyticsUtil.trackEvent(event);
    }

    public static void trackEvent(String event, Map params) {
        AnalyticsUtil.trackEvent(event, params);
    }

    public static void track(String event) {
        AnalyticsUtil.trackEvent(event);
    }

    public static void trackConfigSaved(boolean leftHand, boolean singleMode) {
        Map<String, String> params = new HashMap<>(2);
        params.put("hand", leftHand ? "left" : "right");
        params.put("mode", singleMode ? "single" : "double");
        AnalyticsUtil.trackEvent("shoulder_key_config_saved", params);
    }
}
