/*
 * Holds a single shared instance. track passes straight to AnalyticsUtil.track. trackPluginEvent
 * prefixes the event name with the plugin id, so plugin p and event e are sent as p_e under the
 * given group.
 */
package com.miui.analytics;

import java.util.Map;

/** Sends an event under the caller's group (a plugin's events under the plugin id as well). */
public class StatManager {
    private static final StatManager INSTANCE = new StatManager();

    public static StatManager getInstance() {
        return INSTANCE;
    }

    public void track(String event, Map<String, ?> params, String group) {
        AnalyticsUtil.track(group, event, params);
    }

    public void trackPluginEvent(String pluginId, String event, Map<String, ?> params, String group) {
        AnalyticsUtil.track(group, AnalyticsUtil.createEventName(pluginId, event), params);
    }
}
