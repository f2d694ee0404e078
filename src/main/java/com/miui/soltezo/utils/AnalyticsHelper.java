/*
 * Sends game toolbox analytics events, all through the private track, which passes the event name
 * and a string-to-string map to the game turbo event call. The top-level methods build the dock
 * and recording events, Event lets callers send any name with their own map, Performance sends one
 * setting per event and Record reports both recording switches together. Every value is turned
 * into a string before it is sent.
 */
package com.miui.soltezo.utils;

import com.miui.analytics.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Game toolbox analytics of the dock service: dock exposure, wonderful-moment recording switches
 * and the performance settings a game ran with. Every event goes out as a game turbo event.
 */
public abstract class AnalyticsHelper {

    private static void track(String event, Map<String, String> params) {
        AnalyticsUtil.trackGameTurboEvent(event, params);
    }

    /**
     * The four open and close methods use this to send only the game type, e.g.
     * trackOpenAi("moba") sends record_ai_open with {game_type=moba}.
     */
    private static void trackRecord(String event, String gameType) {
        Map<String, String> params = new HashMap<>();
        params.put("game_type", gameType);
        track(event, params);
    }

    public static void trackWonderfulToast(String gameType, int videoCount) {
        Map<String, String> params = new HashMap<>();
        params.put("game_type", gameType);
        params.put("video_count", String.valueOf(videoCount));
        track("wonderful_moment_toast", params);
    }

    /**
     * Orientation goes out as landscape or portrait and the dock type as its decimal text, e.g. 2
     * becomes "2".
     */
    public static void trackDockShow(boolean landscape, String pkgName, int dockType) {
        Map<String, String> params = new HashMap<>();
        params.put("orientation", landscape ? "landscape" : "portrait");
        params.put("pkg", pkgName);
        params.put("dock_type", String.valueOf(dockType));
        track("dock_show", params);
    }

    public static void trackOpenAi(String gameType) {
        trackRecord("record_ai_open", gameType);
    }

    public static void trackOpenManual(String gameType) {
        trackRecord("record_manual_open", gameType);
    }

    public static void trackCloseAi(String gameType) {
        trackRecord("record_ai_close", gameType);
    }

    public static void trackCloseManual(String gameType) {
        trackRecord("record_manual_close", gameType);
    }

    /** A named event with the caller's parameters. */
    public static class Event {
        public static void track(String event, Map<String, String> params) {
            AnalyticsHelper.track(event, params);
        }
    }

    /** The performance settings of the game, reported when they changed since the last run. */
    public static class Performance {
        /**
         * Each setting is its own performance_settings event with a single key, so a touch mode
         * change to fast sends only {touch_mode=fast}.
         */
        private static void trackSetting(String key, String value) {
            Map<String, String> params = new HashMap<>();
            params.put(key, value);
            AnalyticsHelper.track("performance_settings", params);
        }

        public static void trackPerformanceMode(String mode) {
            trackSetting("performance_mode", mode);
        }

        public static void trackTouchMode(String mode) {
            trackSetting("touch_mode", mode);
        }

        public static void trackFrameMode(String mode) {
            trackSetting("frame_mode", mode);
        }

        public static void trackResolution(String resolution) {
            trackSetting("resolution", resolution);
        }
    }

    /** The recording switches a game starts with. */
    public static class Record {
        /**
         * Both switches are sent as on or off in one event, together with the package.
         */
        public static void trackSwitch(boolean aiRecord, boolean manualRecord, String pkgName) {
            Map<String, String> params = new HashMap<>();
            params.put("pkg", pkgName);
            params.put("ai_record", aiRecord ? "on" : "off");
            params.put("manual_record", manualRecord ? "on" : "off");
            AnalyticsHelper.track("record_switch", params);
        }
    }
}
