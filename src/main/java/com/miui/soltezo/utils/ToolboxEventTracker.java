package com.miui.soltezo.utils;

import com.miui.analytics.AnalyticsUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Usage events of the game toolbox: its notifications, the barrage settings and game filters. */
public class ToolboxEventTracker {
    public static void trackNotificationEvent(String notification, String action) {
        AnalyticsUtil.recordCountEvent("soltezo", notification, Collections.singletonMap("action", action));
    }

    /** apps is null on devices with barrage V2 only. */
    public static void reportBarrageSettings(String speed, String color, String fontSize, String bulletChat, List<Map<String, String>> apps) {
        Map<String, Object> params = new HashMap<>();
        params.put("barrage_speed", speed);
        params.put("barrage_color", color);
        params.put("barrage_font_size", fontSize);
        params.put("bullet_chat", bulletChat);
        if (apps != null) {
            params.put("barrage_apps", apps.toString());
        }
        AnalyticsUtil.recordCountEvent("soltezo", "barrage_settings", params);
    }

    /** A game's filter in use, reported on the game's first launch of the day. */
    public static void trackFilterApplied(String pkg, String previewPath, boolean vignetting, int strength) {
        Map<String, Object> params = new HashMap<>();
        params.put("pkg", pkg);
        params.put("filter", previewPath);
        params.put("vignetting_switch", vignetting);
        params.put("strength", strength);
        AnalyticsUtil.recordCountEvent("soltezo", "game_filter_apply", params);
    }
}
