/*
 * Each method builds a new parameter map for one event and passes it, with the event name, to
 * AnalyticsUtil.trackGameTurboEvent. The methods share no state, so they can be called in any
 * order and from any caller. Values go into the map as given, without checks, so a null package
 * name is recorded as null.
 */
package com.miui.gamebooster.utils.stats;

import com.miui.analytics.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

/** Analytics of the game turbo panel: shows, time on a page and web panel messages. */
public class GameTurboStats {

    /**
     * The side is turned into the string left or right, while expanded stays a boolean in the map.
     */
    public static void trackPanelShow(String event, String pkgName, boolean isLeft, boolean isExpanded) {
        Map<String, Object> params = new HashMap<>();
        params.put("pkg_name", pkgName);
        params.put("position", isLeft ? "left" : "right");
        params.put("expanded", isExpanded);
        AnalyticsUtil.trackGameTurboEvent(event, params);
    }

    /**
     * Time and count arrive as already formatted strings and are stored unchanged; only the dock
     * type is an int.
     */
    public static void trackPageTime(String event, String pkgName, int dockType, String seconds, boolean isGame, boolean isPanel, String count) {
        Map<String, Object> params = new HashMap<>();
        params.put("pkg_name", pkgName);
        params.put("dock_type", dockType);
        params.put("time", seconds);
        params.put("is_game", isGame);
        params.put("is_panel", isPanel);
        params.put("count", count);
        AnalyticsUtil.trackGameTurboEvent(event, params);
    }

    /**
     * The event name is fixed, so every web panel message is recorded under one event, told apart
     * by msg_id.
     */
    public static void trackWebPanelEvent(int msgId, String message) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg_id", msgId);
        params.put("message", message);
        AnalyticsUtil.trackGameTurboEvent("web_panel_event", params);
    }
}
