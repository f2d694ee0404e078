/*
 * Each public method fixes an event key and parameter name, builds a small parameter map and
 * passes it to NewTracker.legacyTrack, so callers supply only the values.
 */
package com.miui.earthquakewarning.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Module events of the warning screens, each sent as a legacy event named after the module with
 * the given action.
 */
public class AnalyticHelper {

    /**
     * A new map is built for every call, so no parameters carry over between events.
     */
    private static void track(String key, String param, String value) {
        Map<String, Object> params = new HashMap<>();
        params.put(param, value);
        NewTracker.legacyTrack(key, params);
    }

    public static void trackMainResultActionModuleClick(String action) {
        track("main_action_module_click", "action", action);
    }

    public static void trackMonitorClickActionModuleClick(String action) {
        track("monitor_click_action_module_click", "action", action);
    }

    public static void trackMonitorShowActionModuleClick(String action) {
        track("monitor_show_action_module_click", "action", action);
    }

    public static void trackSubscribeCityForNoisy(String code, String area) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("area", area);
        NewTracker.legacyTrack("subscribe_city_noisy", params);
    }
}
