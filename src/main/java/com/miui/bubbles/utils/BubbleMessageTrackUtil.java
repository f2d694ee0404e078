/*
 * Reports bubble-notification analytics events. Each public track method wraps its arguments in a
 * task and hands it to TaskScheduler, and those tasks call back into the matching run method,
 * which builds the parameter map for one event. trackBubbleMessageEvent then adds the tip code and
 * device context to every map, and trackDockEvent sends it through StatManager under one plugin
 * id, but only on builds that are not international.
 */
package com.miui.bubbles.utils;

import melveNo.TaskScheduler;

import android.app.Application;

import com.miui.analytics.StatManager;
import com.miui.bubbles.Bubble;
import com.miui.bubbles.R;
import com.miui.bubbles.data.FreeformMode;
import com.miui.bubbles.settings.BubbleApp;
import com.miui.bubbles.settings.BubblesSettings;
import com.miui.common.AppContextHolder;
import com.miui.common.utils.DisplayUtils;
import pelvibex.VideoBoxSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.os.Build;

public class BubbleMessageTrackUtil {
    private static final String APP_PACKAGE_NAME = "app_package_name";
    /**
     * Tip codes sent as the tip parameter; click, collapse and exposure each have a freeform and a
     * mini code, chosen from the FreeformMode.
     */
    private static final String BUBBLE_MESSAGE_APP_SWITCH_CHANGED_TIP = "621.5.3.1.21761";
    private static final String BUBBLE_MESSAGE_CLICK_TIP_FREEFORM = "621.1.3.1.21755";
    private static final String BUBBLE_MESSAGE_CLICK_TIP_MINI = "621.2.2.1.21756";
    private static final String BUBBLE_MESSAGE_COLLAPSED_TIP_FREEFORM = "621.1.3.1.21757";
    private static final String BUBBLE_MESSAGE_COLLAPSED_TIP_MINI = "621.2.2.1.21758";
    private static final String BUBBLE_MESSAGE_DAILY_TRACK_TIP = "621.5.1.1.21759";
    private static final String BUBBLE_MESSAGE_ENTER_FREEFORM_TIP = "621.1.0.1.14010";
    private static final String BUBBLE_MESSAGE_EXPOSURE_TIP_FREEFORM = "621.1.3.1.21753";
    private static final String BUBBLE_MESSAGE_EXPOSURE_TIP_MINI = "621.2.2.1.21754";
    private static final String BUBBLE_MESSAGE_SWITCH_CHANGED_TIP = "621.5.2.1.21760";
    /**
     * Plugin id passed to StatManager for every event sent from here.
     */
    private static final String DOCK_PLUGIN_ID = "securitycenter_sidebar";
    private static final String KEY_BUBBLE_MESSAGE_APP_SWITCH_CHANGED = "set";
    private static final String KEY_BUBBLE_MESSAGE_CLICK = "hide_window_notification_click";
    private static final String KEY_BUBBLE_MESSAGE_COLLAPSED = "hide_window_notification_retract";
    private static final String KEY_BUBBLE_MESSAGE_DAILY_TRACK = "notification_switch_status";
    private static final String KEY_BUBBLE_MESSAGE_ENTER_FREEFORM = "enter";
    private static final String KEY_BUBBLE_MESSAGE_EXPOSURE = "hide_window_notification_expose";
    private static final String KEY_BUBBLE_MESSAGE_SWITCH_CHANGED = "set";

    // Entry points used by the tasks that the track* methods hand to the scheduler.
    public static void runDailyTrack() {
        dailyTrackEvent();
    }

    public static void runBubbleMessageClickTrack(Bubble bubble) {
        messageClickEvent(bubble);
    }

    public static void runBubbleAppSwitchChangedTrack(String packageName, boolean isOn) {
        appSwitchChangedEvent(packageName, isOn);
    }

    public static void runBubbleSwitchChangedTrack(boolean isOn) {
        switchChangedEvent(isOn);
    }

    public static void runBubbleMessageCollapsedTrack(Bubble bubble, boolean isAuto) {
        messageCollapsedEvent(bubble, isAuto);
    }

    public static void runBubbleMessageExposureTrack(String packageName, FreeformMode freeformMode) {
        messageExposureEvent(packageName, freeformMode);
    }

    public static void runEnterFreeformTrack(String packageName) {
        enterFreeformEvent(packageName);
    }

    /**
     * Resolves a string resource through the application context, so reported texts such as on/off
     * or yes/no come from that context's resources.
     */
    private static String getTrackString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }

    private static void appSwitchChangedEvent(String packageName, boolean isOn) {
        // The capacity of 2 only sizes the initial table; trackBubbleMessageEvent later adds five
        // more entries (tip, model_type, screen_orientation, screen_type, data_version), so the
        // map grows.
        Map params = new HashMap(2);
        params.put("app_package_name", packageName);
        params.put("after_set_status", getTrackString(isOn ? R.string.track_switch_on : R.string.track_switch_off));
        trackBubbleMessageEvent(KEY_BUBBLE_MESSAGE_APP_SWITCH_CHANGED, BUBBLE_MESSAGE_APP_SWITCH_CHANGED_TIP, params);
    }

    private static void messageClickEvent(Bubble bubble) {
        String tip;
        Map params = new HashMap(2);
        params.put("app_package_name", bubble.getPackageName());
        // Any mode other than MODE_FREEFORM, including null, is reported with the mini tip.
        if (bubble.mFreeformMode == FreeformMode.MODE_FREEFORM) {
            tip = BUBBLE_MESSAGE_CLICK_TIP_FREEFORM;
        } else {
            tip = BUBBLE_MESSAGE_CLICK_TIP_MINI;
        }
        trackBubbleMessageEvent(KEY_BUBBLE_MESSAGE_CLICK, tip, params);
    }

    private static void messageCollapsedEvent(Bubble bubble, boolean isAuto) {
        String tip;
        Map params = new HashMap(2);
        params.put("app_package_name", bubble.getPackageName());
        // isAuto picks the retract_way text: true sends the auto-collapsed string and false the
        // manual one.
        params.put("retract_way", getTrackString(isAuto ? R.string.track_auto_collapsed : R.string.track_manual_collapsed));
        if (bubble.mFreeformMode == FreeformMode.MODE_FREEFORM) {
            tip = BUBBLE_MESSAGE_COLLAPSED_TIP_FREEFORM;
        } else {
            tip = BUBBLE_MESSAGE_COLLAPSED_TIP_MINI;
        }
        trackBubbleMessageEvent(KEY_BUBBLE_MESSAGE_COLLAPSED, tip, params);
    }

    private static void messageExposureEvent(String packageName, FreeformMode freeformMode) {
        String tip;
        Map params = new HashMap(2);
        params.put("app_package_name", packageName);
        if (freeformMode == FreeformMode.MODE_FREEFORM) {
            tip = BUBBLE_MESSAGE_EXPOSURE_TIP_FREEFORM;
        } else {
            tip = BUBBLE_MESSAGE_EXPOSURE_TIP_MINI;
        }
        trackBubbleMessageEvent(KEY_BUBBLE_MESSAGE_EXPOSURE, tip, params);
    }

    private static void switchChangedEvent(boolean isOn) {
        Map params = new HashMap(2);
        params.put("after_set_status", getTrackString(isOn ? R.string.track_switch_on : R.string.track_switch_off));
        trackBubbleMessageEvent(KEY_BUBBLE_MESSAGE_APP_SWITCH_CHANGED, BUBBLE_MESSAGE_SWITCH_CHANGED_TIP, params);
    }

    private static void dailyTrackEvent() {
        Map params = new HashMap(2);
        // The global switch and the installed apps are read when this method runs, not when
        // trackDaily was called.
        params.put("if_open_notification_switch", getTrackString(BubblesSettings.getInstance(AppContextHolder.getApplication()).isBubbleNotificationSwitchOpen() ? R.string.track_yes : R.string.track_no));
        List<BubbleApp> installedBubbleApps = BubblesSettings.getInstance(AppContextHolder.getApplication()).getInstalledBubbleApps();
        // With no installed bubble apps the app_notification_switch_status entry is left out
        // rather than sent as an empty list; otherwise it holds one map per app, so two apps give
        // a two-element list of package name plus a Boolean checked flag (a Boolean, unlike the
        // string values used elsewhere).
        if (!installedBubbleApps.isEmpty()) {
            List appStatuses = new ArrayList();
            for (BubbleApp bubbleApp : installedBubbleApps) {
                Map appStatus = new HashMap();
                appStatus.put("app_package_name", bubbleApp.getPackageName());
                appStatus.put("if_open_app_notification_switch", bubbleApp.isChecked());
                appStatuses.add(appStatus);
            }
            params.put("app_notification_switch_status", appStatuses);
        }
        trackBubbleMessageEvent(KEY_BUBBLE_MESSAGE_DAILY_TRACK, BUBBLE_MESSAGE_DAILY_TRACK_TIP, params);
    }

    private static void enterFreeformEvent(String packageName) {
        Map params = new HashMap(2);
        params.put("app_package_name", packageName);
        params.put("small_window_enter_way", getTrackString(R.string.track_click_bubble_message));
        trackBubbleMessageEvent(KEY_BUBBLE_MESSAGE_ENTER_FREEFORM, BUBBLE_MESSAGE_ENTER_FREEFORM_TIP, params);
    }

    public static void trackBubbleAppSwitchChanged(String packageName, boolean isOn) {
        // Only packages the arguments into a task; the map is built when the task calls
        // runBubbleAppSwitchChangedTrack.
        TaskScheduler.getInstance().execute(new AppSwitchChangedTask(packageName, isOn));
    }

    public static void trackBubbleMessageClick(Bubble bubble) {
        // A null bubble is dropped before scheduling because building the event reads its package
        // name and mode.
        if (bubble == null) {
            return;
        }
        TaskScheduler.getInstance().execute(new MessageClickTask(bubble));
    }

    public static void trackBubbleMessageCollapsed(Bubble bubble, boolean isAuto) {
        if (bubble == null) {
            return;
        }
        TaskScheduler.getInstance().execute(new MessageCollapsedTask(bubble, isAuto));
    }

    private static void trackBubbleMessageEvent(String key, String tip, Map<String, Object> map) {
        // Adds fields to the caller's map in place, on top of the event-specific entries.
        map.put("tip", tip);
        // Tablets report the literal pad; any other device reports the track_phone string.
        map.put("model_type", Build.IS_TABLET ? "pad" : getTrackString(R.string.track_phone));
        Application application = AppContextHolder.getApplication();
        map.put("screen_orientation", getTrackString(VideoBoxSettings.isLandscape(application) ? R.string.track_screen_horizontal : R.string.track_screen_vertical));
        // Devices that do not fold report the literal nothing; fold devices report the
        // outer-screen or inner-screen string.
        map.put("screen_type", DisplayUtils.isFoldDevice() ? getTrackString(DisplayUtils.isOuterScreen(application) ? R.string.track_outer_screen : R.string.track_inner_screen) : "nothing");
        // A fixed integer sent unchanged with every event.
        map.put("data_version", 22071900);
        trackDockEvent(key, map);
    }

    public static void trackBubbleMessageExposure(FreeformMode freeformMode, String packageName) {
        TaskScheduler.getInstance().execute(new MessageExposureTask(packageName, freeformMode));
    }

    /**
     * Called by BubblesSettingsFragment after the stored switch state has been written.
     */
    public static void trackBubbleSwitchChanged(boolean isOn) {
        TaskScheduler.getInstance().execute(new SwitchChangedTask(isOn));
    }

    public static void trackDaily() {
        TaskScheduler.getInstance().execute(new DailyTrackTask());
    }

    private static void trackDockEvent(String key, Map map) {
        // On international builds the event is dropped here, after its map has already been built.
        if (!Build.IS_INTERNATIONAL_BUILD) {
            StatManager.getInstance().trackPluginEvent(DOCK_PLUGIN_ID, key, map, "dock");
        }
    }

    public static void trackEnterFreeform(String packageName) {
        TaskScheduler.getInstance().execute(new EnterFreeformTask(packageName));
    }
}
