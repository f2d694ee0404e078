/*
 * Builds parameter maps and sends dock panel and bubble events through
 * AnalyticsUtil.trackGameTurboEvent.
 */
package com.miui.gamebooster.utils.stats;

import com.miui.analytics.AnalyticsUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Analytics of the game dock (turbo mode): panel shows and timing bubbles. */
public class DockStats {

    public static void trackPanelShow(String pkgName, boolean isLeft, boolean isExpanded) {
        Map<String, Object> params = new HashMap<>();
        params.put("pkg_name", pkgName);
        // The side is sent as "left" or "right", and the expanded state as a Boolean.
        params.put("position", isLeft ? "left" : "right");
        params.put("expanded", isExpanded);
        AnalyticsUtil.trackGameTurboEvent("dock_panel_show", params);
    }

    public static void trackBubbleShow(String fromPage) {
        AnalyticsUtil.trackGameTurboEvent("dock_bubble_show", Collections.singletonMap("from_page", fromPage));
    }
}
