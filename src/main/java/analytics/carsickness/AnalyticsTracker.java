/*
 * Sends analytics events through AnalyticsUtil along two paths. The car-sickness events
 * (trackEvent with a tip, trackExpose and trackClose) start from a base parameter map that
 * TrackParamsBuilder builds for a tip string. mergeParams lays their own values over that map, and
 * they send the result with trackEventV2. Every other public method passes a fixed event name and
 * zero or more key/value pairs to track, which packs them into a HashMap and sends them with
 * trackEvent. No state is kept between calls; the only outside read is the float service start
 * time that trackClose takes from CarSicknessUtils.
 */
package analytics.carsickness;

import com.miui.analytics.AnalyticsUtil;
import com.miui.common.utils.TrackParamsBuilder;

import java.util.HashMap;
import java.util.Map;

public abstract class AnalyticsTracker {
    /**
     * Starts from the builder's map for tip and copies the caller's entries on top, so a key that
     * both set keeps the caller's value. A null or empty map returns the builder's map untouched.
     */
    private static Map mergeParams(String tip, Map map) {
        Map params = TrackParamsBuilder.getInstance().buildEventParams(tip);
        if (!(map == null || map.isEmpty())) {
            params.putAll(map);
        }
        return params;
    }

    /**
     * tip selects the parameter set and eventName is the event name.
     */
    public static void trackEvent(String tip, String ref, String promptTiming, String eventName) {
        // Both values go in even when null, since HashMap accepts null values, and they then
        // override any ref or prompt_timing the builder set for tip.
        Map hashMap = new HashMap();
        hashMap.put("ref", ref);
        hashMap.put("prompt_timing", promptTiming);
        AnalyticsUtil.trackEventV2(eventName, mergeParams(tip, hashMap));
    }

    public static void trackExpose(String ref) {
        Map hashMap = new HashMap();
        hashMap.put("ref", ref);
        // Unlike trackEvent, both the tip and the event name are fixed here; only ref varies
        // between calls.
        AnalyticsUtil.trackEventV2("expose", mergeParams("1127.1.0.1.40734", hashMap));
    }

    public static void trackClose(long closeTime, String closeType) {
        Map hashMap = new HashMap();
        // Duration is in whole seconds, cut down by integer division: a start time of 10,000 ms
        // and a closeTime of 135,900 ms give 125,900 / 1000 = 125. If no start time was saved,
        // getFloatServiceStartTime returns the current time, so the result is close to 0, and
        // negative when closeTime lies before the moment of this call.
        hashMap.put("duration", Long.valueOf((closeTime - CarSicknessUtils.getFloatServiceStartTime()) / 1000));
        hashMap.put("close_type", closeType);
        AnalyticsUtil.trackEventV2("close", mergeParams("1127.0.0.0.40737", hashMap));
    }

    // ---- power, battery and task events: the event name and its values go to AnalyticsUtil

    private static void track(String event, Object... keyValues) {
        // keyValues is read as alternating key and value: ("task_count", "total", 5L, "enabled",
        // 3L, "disabled", 2L) gives {total=5, enabled=3, disabled=2}. With no pairs the map is
        // empty. The i + 1 bound drops an odd trailing key that has no value, and a repeated key
        // keeps its last value. Primitive arguments arrive boxed, as Boolean or Long.
        Map params = new HashMap();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        AnalyticsUtil.trackEvent(event, params);
    }

    /**
     * The no-argument overload always sends abnormal_charge_notification_shown with an empty map;
     * the String overload below sends whatever name it is given.
     */
    public static void trackEvent() {
        track("abnormal_charge_notification_shown");
    }

    public static void trackEvent(String event) {
        track(event);
    }

    /**
     * Behaves exactly like trackEvent(String) and trackDau: the name is sent with no parameters.
     */
    public static void recordEvent(String event) {
        track(event);
    }

    public static void trackDau(String event) {
        track(event);
    }

    public static void trackEnterWay(String way) {
        track("enter_way", "way", way);
    }

    public static void trackClick(String item) {
        track("click", "item", item);
    }

    public static void trackOpenFrom(String openFrom) {
        track("open_from", "openFrom", openFrom);
    }

    public static void trackHighFpsEvent(String action) {
        track("high_fps_event", "action", action);
    }

    public static void trackHighFpsVideo(String action) {
        track("high_fps_video", "action", action);
    }

    public static void trackPublishEvent(String action) {
        track("publish_event", "action", action);
    }

    public static void trackUpdateItemClick(String pkg) {
        track("update_item_click", "pkg", pkg);
    }

    public static void trackAbnormalApp(String pkg) {
        track("abnormal_app", "pkg", pkg);
    }

    /**
     * Both charge_protect overloads share one event name but use different keys, enabled for the
     * boolean form and mode for the long form, so the two forms differ only in which key is
     * present.
     */
    public static void trackChargeProtect(boolean enabled) {
        track("charge_protect", "enabled", enabled);
    }

    public static void trackChargeProtect(long mode) {
        track("charge_protect", "mode", mode);
    }

    public static void trackPerformanceMode(boolean enabled) {
        track("performance_mode", "enabled", enabled);
    }

    /**
     * Adds a source key to the same performance_mode event; a null source is still stored, as a
     * null value.
     */
    public static void trackPerformanceMode(boolean enabled, String source) {
        track("performance_mode", "enabled", enabled, "source", source);
    }

    public static void trackPerformanceModeSource(boolean enabled, String source) {
        track("performance_mode_source", "enabled", enabled, "source", source);
    }

    public static void trackPerformanceModeSwitch(boolean enabled) {
        track("performance_mode_switch", "enabled", enabled);
    }

    public static void trackPerformanceModeSwitch(boolean enabled, String source) {
        track("performance_mode_switch", "enabled", enabled, "source", source);
    }

    /**
     * The power-save events use three names: power_save_mode_switch and power_save_mode_source
     * carry a source, while power_save_mode carries the flag alone.
     */
    public static void trackPowerSaveModeSwitch(boolean enabled, String source) {
        track("power_save_mode_switch", "enabled", enabled, "source", source);
    }

    public static void trackPowerSaveMode(boolean enabled) {
        track("power_save_mode", "enabled", enabled);
    }

    public static void trackPowerSaveModeSource(boolean enabled, String source) {
        track("power_save_mode_source", "enabled", enabled, "source", source);
    }

    public static void trackSaveModeToggle(boolean enabled) {
        track("save_mode_toggle", "enabled", enabled);
    }

    public static void trackSaveModeSource(boolean enabled, String source) {
        track("save_mode_source", "enabled", enabled, "source", source);
    }

    public static void trackFastChargeToggle(boolean enabled) {
        track("fast_charge_toggle", "enabled", enabled);
    }

    public static void trackFastChargeEnabledByDefault(boolean enabled) {
        track("fast_charge_enabled_by_default", "enabled", enabled);
    }

    public static void trackFastChargeNotificationEnabled(boolean enabled) {
        track("fast_charge_notification_enabled", "enabled", enabled);
    }

    /**
     * The number is boxed to Long and sent under the generic key value, so only the event name
     * says what it measures; the same holds for the long-valued methods below.
     */
    public static void trackFastChargeLevelThreshold(long value) {
        track("fast_charge_level_threshold", "value", value);
    }

    public static void trackCycleCount(long value) {
        track("cycle_count", "value", value);
    }

    public static void trackBatteryLevel(long value) {
        track("battery_level", "value", value);
    }

    public static void trackEndMinute(long value) {
        track("end_minute", "value", value);
    }

    public static void trackHealthLevel(long value) {
        track("health_level", "value", value);
    }

    public static void trackSoh(long value) {
        track("soh", "value", value);
    }

    public static void trackUsingMonth(long value) {
        track("using_month", "value", value);
    }

    /**
     * Sends the three counts as separate keys of one task_count event, each boxed to Long.
     */
    public static void trackTaskCount(long total, long enabled, long disabled) {
        track("task_count", "total", total, "enabled", enabled, "disabled", disabled);
    }

    /**
     * From here down to trackPageResumed, each method sends a fixed event name with an empty
     * parameter map.
     */
    public static void trackNotificationShown() {
        track("notification_shown");
    }

    public static void trackUnofficalBatteryDialogShown() {
        track("unoffical_battery_dialog_shown");
    }

    public static void trackUnofficalBatteryNotificationShown() {
        track("unoffical_battery_notification_shown");
    }

    public static void trackSuperDorvoTiaShown() {
        track("super_dorvo_tia_shown");
    }

    public static void trackLowBatteryShown() {
        track("low_battery_shown");
    }

    public static void trackHighTempWindowShown() {
        track("high_temp_window_shown");
    }

    public static void trackHighTempWindowHidden() {
        track("high_temp_window_hidden");
    }

    public static void trackProblemNotificationShown() {
        track("problem_notification_shown");
    }

    public static void trackSuggestNotificationShown() {
        track("suggest_notification_shown");
    }

    public static void trackTurnOnFastChargeClick() {
        track("turn_on_fast_charge_click");
    }

    public static void trackTurnOffFastChargeClick() {
        track("turn_off_fast_charge_click");
    }

    public static void trackEnterNotificationShown() {
        track("enter_notification_shown");
    }

    public static void trackExitNotificationShown() {
        track("exit_notification_shown");
    }

    public static void trackPowerSaveModeOpened() {
        track("power_save_mode_opened");
    }

    public static void trackPowerSaveModeClosed() {
        track("power_save_mode_closed");
    }

    public static void trackPerformanceModeClosed() {
        track("performance_mode_closed");
    }

    public static void trackSuperDorvoTiaConfirm() {
        track("super_dorvo_tia_confirm");
    }

    public static void trackSuperDorvoTiaCancel() {
        track("super_dorvo_tia_cancel");
    }

    public static void trackEnterNotificationClick() {
        track("enter_notification_click");
    }

    public static void trackExitNotificationClick() {
        track("exit_notification_click");
    }

    public static void trackFastChargeSwitchClick() {
        track("fast_charge_switch_click");
    }

    public static void trackPowerScanClick() {
        track("power_scan_click");
    }

    public static void trackSaveModeSwitchClick() {
        track("save_mode_switch_click");
    }

    public static void trackDorvoTiaTipShown() {
        track("dorvo_tia_tip_shown");
    }

    public static void trackDorvoTiaTipClick() {
        track("dorvo_tia_tip_click");
    }

    public static void trackPerformanceDialogConfirm() {
        track("performance_dialog_confirm");
    }

    public static void trackPerformanceDialogCancel() {
        track("performance_dialog_cancel");
    }

    public static void trackPerformanceDialogShown() {
        track("performance_dialog_shown");
    }

    public static void trackUnofficalBatteryDialogCancel() {
        track("unoffical_battery_dialog_cancel");
    }

    public static void trackUnofficalBatteryDialogConfirm() {
        track("unoffical_battery_dialog_confirm");
    }

    public static void trackUnofficalBatteryStoreClick() {
        track("unoffical_battery_store_click");
    }

    public static void trackUnofficalBatteryPageShow() {
        track("unoffical_battery_page_show");
    }

    public static void trackUnofficalBatteryNotificationEnter() {
        track("unoffical_battery_notification_enter");
    }

    public static void trackPageShown() {
        track("page_shown");
    }

    public static void trackChargeProtectClick() {
        track("charge_protect_click");
    }

    public static void trackExitDialogConfirm() {
        track("exit_dialog_confirm");
    }

    public static void trackExitDialogCancel() {
        track("exit_dialog_cancel");
    }

    public static void trackExitDialogShow() {
        track("exit_dialog_show");
    }

    public static void trackPerformanceClick() {
        track("performance_click");
    }

    public static void trackTaskCenterShow() {
        track("task_center_show");
    }

    public static void trackAddTaskClick() {
        track("add_task_click");
    }

    public static void trackNewTaskOpened() {
        track("new_task_opened");
    }

    public static void trackPageResumed() {
        track("page_resumed");
    }

    /**
     * The last event takes a parameter again: the index goes under the key index as a Long.
     */
    public static void trackSummarySelection(long index) {
        track("summary_selection", "index", index);
    }
}
