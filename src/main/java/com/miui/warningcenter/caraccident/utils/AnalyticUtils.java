/*
 * Sends car-accident analytics events through AnalyticsUtil.trackEventV2. Each public method picks
 * an event name and a tip string, then calls getParams to build the payload. getParams fetches
 * base params for the tip from TrackParamsBuilder and merges any extra params on top. trackClick
 * takes its tip from the caller, and trackSensorValues takes both the event name and the tip from
 * the caller.
 */
package com.miui.warningcenter.caraccident.utils;

import android.content.Context;

import com.miui.analytics.AnalyticsUtil;
import com.miui.common.utils.TrackParamsBuilder;
import com.miui.warningcenter.caraccident.CarAccidentUtils;

import java.util.HashMap;
import java.util.Map;

public class AnalyticUtils {
    public static final String EVENT_SENSOR_CAR_ACCIDENT = "traffic_accident";
    public static final String EVENT_SENSOR_SUSPECTED_CAR_ACCIDENT = "suspected_traffic_accident";
    public static final String EVENT_SENSOR_DRIVE_MODE = "drive_mode";

    private static final String EVENT_CAR_ACCIDENT_DETECT_TOGGLE_STATE = "daily_report";
    private static final String EVENT_CAR_ACCIDENT_TETECT = "detect";
    private static final String EVENT_CAR_ACCIDENT_CLICK = "click";
    private static final String EVENT_AUTOMATIC_DISTRESS_CALL = "automatic_distress_call";
    private static final String EVENT_EXIT_SENSOR_DRIVE_MODE = "exit_drive_mode";
    private static final String PARAMS_KEY_ENABLE_STATUS = "enable_status";
    private static final String PARAMS_KEY_DURATION = "duration";
    public static final String PARAMS_KEY_CLICK_CONTENT = "click_content";
    public static final String PARAMS_KEY_VALUES = "values";
    /**
     * Tip strings are passed unchanged to TrackParamsBuilder.getTrackParams as the key for the
     * base params of an event.
     */
    public static final String TIP_SENSOR_CAR_ACCIDENT = "1127.0.0.0.40867";
    public static final String TIP_SENSOR_SUSPECTED_CAR_ACCIDENT = "1127.0.0.0.40868";
    public static final String TIP_SENSOR_DRIVE_MODE = "1127.0.0.0.40913";
    private static final String TIP_CAR_ACCIDENT_DETECT_TOGGLE_STATE = "1127.0.0.0.38990";
    private static final String TIP_CAR_ACCIDENT_EVENT_DETECT = "1127.0.0.0.38992";
    public static final String TIP_CAR_ACCIDENT_ALERT_CLICK = "1127.1.0.1.38993";
    private static final String TIP_CAR_ACCIDENT_ALERT_AUTO_CALL = "1127.0.0.0.38994";
    public static final String TIP_CAR_ACCIDENT_ALERT_WAITING_SOS_CLICK = "1127.1.0.1.38995";
    private static final String TIP_EXIT_DRIVE_MODE = "1127.0.0.0.41319";

    // Base tracking params for the tip, extended with the caller's params if any
    private static Map<String, Object> getParams(String tip, Map<String, Object> params) {
        Map<String, Object> baseParams = TrackParamsBuilder.getInstance().getTrackParams(tip);
        if (params != null && !params.isEmpty()) {
            // putAll lets a caller entry replace a base entry with the same key. A null or empty
            // map skips the merge, so the base params are returned as fetched.
            baseParams.putAll(params);
        }
        return baseParams;
    }

    public static void trackAutomaticCall() {
        AnalyticsUtil.trackEventV2(EVENT_AUTOMATIC_DISTRESS_CALL, getParams(TIP_CAR_ACCIDENT_ALERT_AUTO_CALL, null));
    }

    public static void trackCarAccidentDetect() {
        AnalyticsUtil.trackEventV2(EVENT_CAR_ACCIDENT_TETECT, getParams(TIP_CAR_ACCIDENT_EVENT_DETECT, null));
    }

    public static void trackCarAccidentToggle(Context context) {
        // On devices where detection is unsupported, no event is sent at all, so this report only
        // ever comes from supported devices.
        if (!CarAccidentUtils.isSupportCarAccidentDetect(context)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // enable_status carries whatever isCarAccidentDetectionEnable returns at the moment of the
        // call.
        params.put(PARAMS_KEY_ENABLE_STATUS, CarAccidentUtils.isCarAccidentDetectionEnable());
        AnalyticsUtil.trackEventV2(EVENT_CAR_ACCIDENT_DETECT_TOGGLE_STATE, getParams(TIP_CAR_ACCIDENT_DETECT_TOGGLE_STATE, params));
    }

    public static void trackCarCrashMonitorDuration(long duration) {
        Map<String, Object> params = new HashMap<>();
        // The duration is sent exactly as given, with no unit conversion, under the
        // exit_drive_mode event.
        params.put(PARAMS_KEY_DURATION, duration);
        AnalyticsUtil.trackEventV2(EVENT_EXIT_SENSOR_DRIVE_MODE, getParams(TIP_EXIT_DRIVE_MODE, params));
    }

    public static void trackClick(String key, Map<String, Object> params) {
        // key is used as the tip, not as a param key, so the public click tip constants are what
        // fit here. Caller params, such as click_content, are merged over the base.
        AnalyticsUtil.trackEventV2(EVENT_CAR_ACCIDENT_CLICK, getParams(key, params));
    }

    public static void trackSensorValues(String eventName, String tipName, Map<String, Object> params) {
        // The event name and the tip are both sent as given, so the caller must pair them, for
        // example EVENT_SENSOR_DRIVE_MODE with TIP_SENSOR_DRIVE_MODE.
        AnalyticsUtil.trackEventV2(eventName, getParams(tipName, params));
    }
}
