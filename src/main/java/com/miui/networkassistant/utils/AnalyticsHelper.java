/*
 * Static helpers that forward network-assistant events to AnalyticsUtil. The count events go under
 * the "network_assistant" category. The others call trackNetworkAssistantEvent with a parameter
 * map, or with null.
 */
package com.miui.networkassistant.utils;

import android.content.Context;

import com.miui.analytics.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Network assistant events, sent through AnalyticsUtil under the network_assistant group.
 */
public class AnalyticsHelper {
    private static final String CATEGORY = "network_assistant";

    public static void trackActiveNetworkAssistant(Context context) {
        // The context is not used; the event carries no parameters.
        AnalyticsUtil.trackNetworkAssistantEvent("active", null);
    }

    public static void recordCountEvent(String event) {
        AnalyticsUtil.recordCountEvent(CATEGORY, event);
    }

    public static void recordCountEvent(String event, Map<String, String> params) {
        AnalyticsUtil.recordCountEvent(CATEGORY, event, params);
    }

    public static void recordCalculateEvent(String event, long value, Map<String, String> params) {
        // params is copied into a new map, so the caller's map is left unchanged. A null params
        // throws here.
        Map<String, Object> map = new HashMap<>(params);
        // The value key overwrites any "value" already in params. For example, {"type":"x"} and 5
        // send {"type":"x","value":5}.
        map.put("value", value);
        AnalyticsUtil.trackNetworkAssistantEvent(event, map);
    }

    public static void trackMainButtonClickCountEvent(String button) {
        // A one-entry map that cannot be changed: {"button": button}.
        AnalyticsUtil.trackNetworkAssistantEvent("main_button_click", java.util.Collections.singletonMap("button", button));
    }

    public static void trackPackageSelect(int brand) {
        // The brand int is boxed as an Integer in the map, not sent as a string.
        AnalyticsUtil.trackNetworkAssistantEvent("package_select", java.util.Collections.singletonMap("brand", brand));
    }
}
