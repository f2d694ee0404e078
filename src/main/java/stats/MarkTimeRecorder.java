/*
 * Sends three charge-time events to the power battery analytics channel, one per mark, each
 * carrying the starting level and the difference in minutes. The three public methods differ only
 * in the event name. Each builds a fresh parameter map in record and hands it to AnalyticsUtil.
 */
package stats;

import com.miui.analytics.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how far the charge-time estimate shown at each of three marks was from the real time
 * (minutes; -1000 when the estimate was turned off), with the level the charge started at.
 */
public abstract class MarkTimeRecorder {
    public static void recordMark1(int startPercent, int diffMinutes) {
        record("charge_time_mark1", startPercent, diffMinutes);
    }

    public static void recordMark2(int startPercent, int diffMinutes) {
        record("charge_time_mark2", startPercent, diffMinutes);
    }

    public static void recordMark3(int startPercent, int diffMinutes) {
        record("charge_time_mark3", startPercent, diffMinutes);
    }

    private static void record(String event, int startPercent, int diffMinutes) {
        // A new map on each call, so the values of one event never carry over to the next; start
        // 20 and diff -1000 are sent as the boxed integers 20 and -1000.
        Map<String, Object> params = new HashMap<>();
        params.put("start_percent", startPercent);
        params.put("diff_minutes", diffMinutes);
        AnalyticsUtil.trackPowerBatteryEvent(event, params);
    }
}
