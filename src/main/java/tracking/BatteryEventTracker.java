/*
 * Builds battery and charging analytics events. Each public helper fills a fresh map with its own
 * keys, then trackEvent adds the tip id and passes the event name and map to AnalyticsUtil. The
 * charging helpers read the charging status from BatteryUtils and turn it into one of two
 * localized strings before reporting.
 */
package tracking;

import battery.health.BatteryUtils;

import android.content.Context;

import com.miui.analytics.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;
import com.miui.securitycenter.R;

abstract public class BatteryEventTracker {

    public static void trackEvent(String tip, String eventName, Map<String, Object>
            eventMap) {
        // The tip is written into the caller's map and replaces any tip entry already there, so a
        // map passed in directly is changed by this call.
        eventMap.put("tip", tip);
        AnalyticsUtil.trackPowerBatteryEvent(eventName, eventMap);
    }

    public static void trackClick(String tip, String pushContent, String clickElementType) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("push_content", pushContent);
        eventMap.put("click_element_type", clickElementType);
        trackEvent(tip, "click", eventMap);
    }

    public static void trackPush(String tip, String pushContent) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("push_content", pushContent);
        trackEvent(tip, "push", eventMap);
    }

    public static void trackSwitchOperate(String tip, String switchItem, String statusAfterOperate) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("switch_item", switchItem);
        eventMap.put("status_after_operate", statusAfterOperate);
        trackEvent(tip, "switch_operate", eventMap);
    }

    public static void trackSwitchStatus(String tip, String status) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("int_charging_switch_status", status);
        trackEvent(tip, "switch_status", eventMap);
    }

    public static void trackChargingPlay(String packageName, String name, String status) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("app_pkg_name", packageName);
        eventMap.put("app_name", name);
        eventMap.put("int_charging_switch_status", status);
        // Unlike trackClick, trackPush and the switch helpers, this method fixes its own tip id,
        // so every play-while-charging event shares it.
        trackEvent("1920.1.1.1.46916", "play_while_charging", eventMap);
    }

    public static void trackChargingStatus(Context context) {
        // A null context returns early with no event, because both the status read and the string
        // lookups need it.
        if (null == context) {
            return;
        }
        int chargingStatus = BatteryUtils.getChargingStatus(context);
        // Only a status of exactly 1 selects the _2 string; any other value, such as 0 or 2, gets
        // the plain status string.
        String status = chargingStatus == 1 ? context.getString(R.string.battery_event_tracker_track_charging_status_2) :
                context.getString(R.string.battery_event_tracker_track_charging_status);
        trackSwitchStatus("1920.1.1.1.46917", status);
    }

    public static void trackChargingSwitchItem(Context context) {
        if (null == context) {
            return;
        }
        int chargingStatus = BatteryUtils.getChargingStatus(context);
        String item = context.getString(R.string.battery_event_tracker_item);
        // Uses the same status-to-string choice as trackChargingStatus, but reports it as a switch
        // operation with a fixed item label.
        String status = chargingStatus == 1 ? context.getString(R.string.battery_event_tracker_track_charging_status_2) :
                context.getString(R.string.battery_event_tracker_track_charging_status);
        trackSwitchOperate("1920.1.1.1.46918", item, status);
    }

    public static void trackPushShown(Context context) {
        // Shown and clicked pushes use the same push_content string and differ only in tip id,
        // event name and the click element type.
        trackPush("1920.1.1.1.46919", context.getString(R.string.battery_event_tracker_track_click));
    }

    public static void trackPushClicked(Context context, String clickElementType) {
        trackClick("1920.1.1.1.46921", context.getString(R.string.battery_event_tracker_track_click), clickElementType);
    }
}
