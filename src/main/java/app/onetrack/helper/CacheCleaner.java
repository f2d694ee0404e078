/*
 * Forwards usage events to AnalyticsUtil: plain event names, a system version, a page open tagged
 * with its ref, and a switch change carried as a parameter map.
 */
package app.onetrack.helper;

import com.miui.analytics.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

/** Usage events of the permission screens (auto start page and switches, flares capsule). */
public class CacheCleaner {
    /**
     * trackEvent and record make the same call with the event name unchanged.
     */
    public static void trackEvent(String event) {
        AnalyticsUtil.trackEvent(event);
    }

    public static void record(String event) {
        AnalyticsUtil.trackEvent(event);
    }

    public static void recordVersion(String version) {
        AnalyticsUtil.trackEvent("system_version", "version", version);
    }

    /** A switch on page turned on or off for an app. */
    public static void trackSwitch(String page, boolean on, String packageName) {
        // The map keys are ref, status and app_package, and status holds the boolean itself rather
        // than a string.
        Map<String, Object> params = new HashMap<>();
        params.put("ref", page);
        params.put("status", on);
        params.put("app_package", packageName);
        AnalyticsUtil.trackEventV2("switch", params);
    }

    public static void trackPageOpen(String page) {
        AnalyticsUtil.trackEvent("page_open", "ref", page);
    }
}
