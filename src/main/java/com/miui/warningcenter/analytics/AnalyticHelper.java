/*
 * Each tracker builds a one-entry map and sends it to StatManager under the "warningcenter" tag.
 * trackMijiaModuleClick("open") sends the event "mijia_module_click" with {action=open}.
 */
package com.miui.warningcenter.analytics;

import com.miui.analytics.StatManager;

import java.util.HashMap;
import java.util.Map;

/** Module events of the warning center (disaster, smart-home and police-assist screens). */
public class AnalyticHelper {

    private static void track(String event, String param, String value) {
        // A new map for each event, so calls never share parameters.
        Map<String, Object> params = new HashMap<>();
        params.put(param, value);
        StatManager.getInstance().track(event, params, "warningcenter");
    }

    public static void trackMainModuleShow(String module) {
        track("main_module_show", "module", module);
    }

    public static void trackMijiaModuleClick(String action) {
        track("mijia_module_click", "action", action);
    }

    public static void trackPushActionModuleShow(String type) {
        track("push_action_module_show", "type", type);
    }

    public static void trackPushActionReceive(String type) {
        track("push_action_receive", "type", type);
    }
}
