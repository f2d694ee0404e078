/*
 * Every public tracking method ends in track. track checks the context and the upload switch,
 * copies the params, and sends through a OneTrack instance chosen by group name. Trackers are
 * created lazily, one per group with the group as app id, and cached in a static map for the life
 * of the process. The upload switch lives in the app's private analytics preferences and defaults
 * to on. The public methods differ only in the group they use and how they build the params map.
 */
package com.miui.analytics;

import android.content.Context;
import android.util.Log;

import com.miui.common.AppContextHolder;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage tracking. Events are kept as (name, params) and handed to the tracker of their group;
 * nothing is handed on while uploading is switched off.
 */
public class AnalyticsUtil {
    private static final String TAG = "AnalyticsUtil";
    private static final String PREFS_NAME = "analytics";
    private static final String KEY_UPLOAD = "data_uploading_enabled";
    /**
     * Keyed by group and only touched inside the synchronized tracker method, so a plain HashMap
     * is enough.
     */
    private static final Map<String, OneTrack> TRACKERS = new HashMap<String, OneTrack>();

    private static Context context() {
        return AppContextHolder.getContext();
    }

    public static void setDataUploadingEnabled(boolean enabled) {
        // apply writes asynchronously, but later isDataUploadingEnabled reads see the new value at
        // once.
        context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_UPLOAD, enabled).apply();
    }

    public static boolean isDataUploadingEnabled() {
        // Defaults to true, so events are sent until the switch is first turned off.
        return context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_UPLOAD, true);
    }

    /**
     * Synchronized on the class, so two threads asking for the same new group create only one
     * tracker.
     */
    private static synchronized OneTrack tracker(String group) {
        OneTrack tracker = TRACKERS.get(group);
        if (tracker == null) {
            // The group string becomes the app id, so each distinct group gets its own configured
            // instance.
            tracker = OneTrack.createInstance(context(), new Configuration.Builder().setAppId(group).build());
            TRACKERS.put(group, tracker);
        }
        return tracker;
    }

    static void track(String group, String event, Map<String, ?> params) {
        // The context is checked before the preferences are read, so a null context returns here
        // instead of failing inside isDataUploadingEnabled.
        if (context() == null || !isDataUploadingEnabled()) {
            return;
        }
        // A fresh map is always passed, empty when params is null. The tracker therefore never
        // gets null and never the caller's own map.
        Map<String, Object> copy = new HashMap<String, Object>();
        if (params != null) {
            copy.putAll(params);
        }
        // Any exception from creating the tracker or from tracking is logged and swallowed, so a
        // tracking failure never reaches the caller.
        try {
            tracker(group).track(event, copy);
        } catch (Exception e) {
            Log.e(TAG, "track " + event, e);
        }
    }

    /**
     * Builds a mutable one-entry map for the single-value helpers below.
     */
    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    public static String createEventName(String category, String key) {
        // For example, category cpu and key open give cpu_open.
        return category + "_" + key;
    }

    public static void trackEvent(String event) {
        track("common", event, null);
    }

    public static void trackEvent(String event, Map<String, ?> params) {
        track("common", event, params);
    }

    public static void trackEvent(String event, String key, Object value) {
        track("common", event, one(key, value));
    }

    public static void trackEventV2(String event, Map<String, ?> params) {
        track("common_v2", event, params);
    }

    public static void recordCountEvent(String category, String event) {
        track(category, event, null);
    }

    public static void recordCountEvent(String category, String event, Map<String, ?> params) {
        track(category, event, params);
    }

    public static void recordNumericEvent(String category, String event, long value) {
        // The number is sent as the value entry, boxed as a Long.
        track(category, event, one("value", value));
    }

    public static void recordPageStart(String page) {
        // Page start and page end go to the page group as two distinct events, each carrying the
        // page name under the key page.
        track("page", "page_start", one("page", page));
    }

    public static void recordPageEnd(String page) {
        track("page", "page_end", one("page", page));
    }

    public static void trackException(Throwable e) {
        // The whole stack trace is sent as one string under the key exception.
        track("exception", "exception", one("exception", Log.getStackTraceString(e)));
    }

    public static void trackGameTurboEvent(String event, Map<String, ?> params) {
        track("game_turbo", event, params);
    }

    public static void trackGameTurboEvent(String event, Map<String, ?> params, String group) {
        // Unlike the two-argument form, this sends to the caller's group, not game_turbo.
        track(group, event, params);
    }

    public static void trackXSOFEvents(String event, Map<String, ?> params) {
        track("xsof", event, params);
    }

    public static void trackAppManEvent(String event, Map<String, ?> params) {
        track("app_manager", event, params);
    }

    public static void trackStorageEvent(String event, Map<String, ?> params) {
        track("storage", event, params);
    }

    public static void trackDockEvent(String event, Map<String, ?> params) {
        track("dock", event, params);
    }

    public static void trackPowerBatteryEvent(String event, Map<String, ?> params) {
        track("power_battery", event, params);
    }

    public static void trackNetworkAssistantEvent(String event, Map<String, ?> params) {
        track("network_assistant", event, params);
    }
}
