/*
 * Decides whether this device may publish its power state to other connected devices, and shows
 * notifications about other devices' save mode. checkContinuityFeature must run first, because it
 * sets featureSupported, which publish requires. publish then passes a chain of device, lock,
 * setting and user checks before handing a JSON payload to MessagePublisher. The two show methods
 * post per-device notifications whose ids and PendingIntent request codes are offset by deviceNum.
 * Their buttons broadcast to ContinuityReceiver, which cancels the same ids through the two cancel
 * methods.
 */
package com.miui.fenrimex.continuity;

import battery.health.BatteryUtils;
import battery.health.DateFormatter;

import app.common.DeviceFeatureUtils;
import app.power.ChargeSettingsUtils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.continuity.bean.ContinuityMessageData;
import com.miui.common.tools.CommonNotification;
import com.miui.common.utils.ActionStatHelper;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.GsonUtils;
import com.miui.common.utils.UserUtils;
import com.miui.soltezo.utils.KeyguardUtils;
import com.miui.fenrimex.bean.PowerContinuityNotifiBean;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import com.xiaomi.continuity.messagecenter.PublisherManager;

import analytics.carsickness.AnalyticsTracker;

import store.ContinuityStore;

import publisher.MessagePublisher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Set;

import miui.os.Build;

public abstract class PowerContinuityNoticeUtils {
    /**
     * Build.DEVICE values for which supportInterconnectivity returns false. It is filled once in
     * the static block and only read afterwards.
     */
    private static final Set unsupportedDevices;
    /**
     * Set to true only by a successful checkContinuityFeature. Nothing in this class clears it, so
     * it stays true for the rest of the process.
     */
    private static boolean featureSupported = false;

    /**
     * Source-only marker for save-mode state ints. It declares no constants and is not kept in
     * class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SaveModeState {
    }

    static {
        Set set = new HashSet();
        unsupportedDevices = set;
        set.add("malachite");
        set.add("beryl");
        set.add("xun");
        set.add("sky");
        set.add("breeze");
        set.add("air");
        set.add("lake");
        set.add("flame");
        set.add("gold");
        set.add("obsidian");
        set.add("tanzanite");
        set.add("warm");
        set.add("sea");
        set.add("sapphire");
        set.add("fire");
        set.add("moon");
        set.add("gale");
        set.add("tapas");
        set.add("flare");
        set.add("emerald");
    }

    /**
     * Uses the same id as showBatterSaveNotification: device_other_close_save_mode plus deviceNum,
     * so deviceNum 3 cancels that id plus 3. Failures are logged, not rethrown.
     */
    public static void cancelSaveModeNotification(Context context, int deviceNum) {
        try {
            ((NotificationManager) context.getSystemService("notification")).cancel(null, deviceNum + R.string.device_other_close_save_mode);
        } catch (Exception e) {
            Log.i("power_channel_PUBLISH", "cancelBatterSaveNotification error:", e);
        }
    }

    /**
     * Mirrors showCloseSaveNotification's id, device_other_open_save_mode plus deviceNum, so only
     * that device's notification is removed.
     */
    public static void cancelInSaveModeNotification(Context context, int deviceNum) {
        try {
            ((NotificationManager) context.getSystemService("notification")).cancel(null, deviceNum + R.string.device_other_open_save_mode);
            Log.i("power_channel_PUBLISH", "cancelInBatterSaveNotification deviceNum =" + deviceNum);
        } catch (Exception e) {
            Log.i("power_channel_PUBLISH", "cancelBatterSaveNotification error:", e);
        }
    }

    public static boolean isFeatureSupported() {
        return featureSupported;
    }

    /**
     * True only when all three secure settings read 1. The service state defaults to 0 and must be
     * set explicitly; the two notification switches default to 1 when absent. Example: service set
     * to 1 with the others unset gives true, while an unset service gives false.
     */
    public static boolean isSaveModeNotifyOpen(Context context) {
        boolean isOpen = false;
        if (Settings.Secure.getInt(context.getContentResolver(), "pref_key_connectivity_service_state", 0) == 1) {
            if (Settings.Secure.getInt(context.getContentResolver(), "pref_key_connectivity_share_notification_state", 1) == 1) {
                int state = Settings.Secure.getInt(context.getContentResolver(), "pref_key_cross_notify_power_state", 1);
                if (state == 1) {
                    isOpen = true;
                }
            } else {
                isOpen = false;
            }
        } else {
            isOpen = false;
        }
        return isOpen;
    }

    /**
     * Each check can reject; only passing all of them sets featureSupported. Any exception,
     * including one from the package lookup, returns false without touching the flag.
     */
    public static boolean checkContinuityFeature(Context context) {
        try {
            // On newer OS versions the device list decides; otherwise lite builds are rejected.
            // Both branches continue to the UI-version check.
            if (DeviceUtils.isAboveOS2Version()) {
                if (!supportInterconnectivity()) {
                    Log.i("power_channel_PUBLISH", "not support supportInterconnectivity");
                    return false;
                }
            } else if (ActionStatHelper.isLiteVersion()) {
                Log.i("power_channel_PUBLISH", "not support lite");
                return false;
            }
            if (DeviceFeatureUtils.isMiuiUiVersionAtMost14()) {
                Log.i("power_channel_PUBLISH", "not support isBelowMiui15");
                return false;
            }
            // A missing package throws and is caught. The flag 128 requests the meta-data bundle
            // that is read next.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.xiaomi.mi_connect_service", 128);
            if (applicationInfo == null) {
                return false;
            }
            // A missing bundle or key throws while unboxing and is caught, so only a nonzero
            // version code passes.
            if ((Integer) applicationInfo.metaData.get("com.xiaomi.continuity.VERSION_CODE") == 0) {
                return false;
            }
            featureSupported = true;
            return true;
        } catch (Exception e) {
            Log.e("power_channel_PUBLISH", "getContinuityFeature error", e);
            return false;
        }
    }

    /**
     * The guards run in order, and the first failing one logs and returns without publishing. For
     * example, an unsupported feature is reported even on a tablet.
     */
    public static void publish(Context context, int saveModeState, int batteryLevel, PublisherManager.IPublishResult publishResult) {
        if (!featureSupported) {
            Log.i("power_channel_PUBLISH", "not support feature");
        } else if (DeviceUtils.isTablet()) {
            Log.i("power_channel_PUBLISH", "pad can't publish");
        } else if (saveModeState == 1 && !KeyguardUtils.isKeyguardLocked(context)) {
            Log.i("power_channel_PUBLISH", "screenlock can't publish");
        } else if (!isSaveModeNotifyOpen(context)) {
            Log.i("power_channel_PUBLISH", "can't publish not open");
        } else if (BatteryUtils.isInSaveMode(context)) {
            Log.i("power_channel_PUBLISH", "has in save mode");
        } else if (UserUtils.isUserSupported() && UserUtils.getCurrentUserId() == 0) {
            ContinuityMessageData continuityMessageData = new ContinuityMessageData("topic.name:power");
            PowerContinuityNotifiBean notifiBean = new PowerContinuityNotifiBean();
            notifiBean.setState(saveModeState);
            // Only state 1 carries the device name, formatted level and a time estimate; other
            // states send just the state.
            if (saveModeState == 1) {
                notifiBean.setDevice(ConfigUtils.getDeviceName(context));
                notifiBean.setLevel(ChargeSettingsUtils.formatLevel(batteryLevel));
                notifiBean.setTime(DateFormatter.formatTime(context, BatteryUtils.getBatteryStatus(Application.getInstance()), batteryLevel, 1));
            }
            continuityMessageData.setExtraData(GsonUtils.toJson(notifiBean));
            continuityMessageData.setBaseData("power");
            MessagePublisher.getInstance(context).publish(continuityMessageData, publishResult);
            AnalyticsTracker.trackPublishEvent("onPublish");
        } else {
            Log.i("power_channel_PUBLISH", "not in USER_OWNER");
        }
    }

    /**
     * Requires a non-tablet with a locked keyguard and the notify setting on. It then only
     * refreshes the device in ContinuityStore; no message is built here.
     */
    public static void publishInSaveMode(Context context, String deviceId) {
        if (DeviceUtils.isTablet() || !KeyguardUtils.isKeyguardLocked(context)) {
            Log.i("power_channel_PUBLISH", "can't publishInSaveMode");
        } else if (!isSaveModeNotifyOpen(context)) {
            Log.i("power_channel_PUBLISH", "can't publishInSaveMode not open");
        } else {
            Log.i("power_channel_PUBLISH", "publishInSaveMode");
            ContinuityStore.getInstance(context).refreshOpenDevice(deviceId);
        }
    }

    /**
     * Posts one notification per deviceNum, with a button that sends the open action to
     * ContinuityReceiver.
     */
    public static void showBatterSaveNotification(Context context, int batteryLevel, String deviceName, int chargingTime, int deviceNum, String deviceId) {
        String string = context.getString(R.string.charge_setting_open);
        // Names of 10 or more characters keep the first 10 plus "...", so a name of exactly 10
        // characters also gains the ellipsis.
        if (!TextUtils.isEmpty(deviceName) && deviceName.length() >= 10) {
            deviceName = deviceName.substring(0, 10) + "...";
        }
        String title = String.format(context.getResources().getString(R.string.device_other_close_save_mode), deviceName);
        int iconRes = Build.IS_INTERNATIONAL_BUILD ? R.drawable.miturbo_信息区_无后续 : R.drawable.miturbo_信息区_有后续;
        CommonNotification.NotificationBuilder builder = new CommonNotification.NotificationBuilder(context);
        // The id is the string resource id plus deviceNum, matching cancelSaveModeNotification.
        // Reposting for the same device replaces its notification.
        builder.setId(R.string.device_other_close_save_mode + deviceNum).setTagAndChannelId("com.miui.fenrimex.high", context.getResources().getString(R.string.miui_power_save_features)).setActionTitle(string).setLargeIcon(R.drawable.miturbo_信息区_有后续).setSmallIcon(iconRes).setTitle(title).setPriority(4).setSilent(true).setAlertOnly(true);
        // chargingTime is split as minutes: 135 gives 2 hours and 15 minutes.
        int hour = chargingTime / 60;
        int minute = chargingTime % 60;
        String hourStr = context.getResources().getQuantityString(R.plurals.battery_charging_saking_hours, hour, new Object[]{Integer.valueOf(hour)});
        String minuteStr = context.getResources().getQuantityString(R.plurals.battery_charging_saking_minutes, minute, new Object[]{Integer.valueOf(minute)});
        String content = context.getString(R.string.device_battery_charging);
        // Level 80 becomes 0.8 and formats as a locale percent such as 80%.
        builder.setText(String.format(content, new Object[]{deviceName, NumberFormat.getPercentInstance().format(((float) batteryLevel) / 100.0f), hourStr, minuteStr}));
        Intent openIntent = new Intent(context, ContinuityReceiver.class);
        openIntent.setAction("com.miui.fenrimex.CONTINUITY_OPEN_SAVE_MODE");
        openIntent.putExtra("deviceId", deviceId);
        openIntent.putExtra("deviceNum", deviceNum);
        // Using deviceNum as the request code keeps one PendingIntent per device.
        // FLAG_UPDATE_CURRENT refreshes its extras when the same device posts again.
        builder.setActionPendingIntent(PendingIntent.getBroadcast(context, deviceNum, openIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        builder.build().show();
        AnalyticsTracker.trackNotificationShown();
    }

    /**
     * Same pattern as showBatterSaveNotification, but names are cut at 20 characters and the
     * button sends the close action.
     */
    public static void showCloseSaveNotification(Context context, String deviceName, String deviceId, int deviceNum) {
        String string = context.getString(R.string.fenrimex_open_close);
        if (!TextUtils.isEmpty(deviceName) && deviceName.length() >= 20) {
            deviceName = deviceName.substring(0, 20) + "...";
        }
        String title = String.format(context.getResources().getString(R.string.device_other_open_save_mode), new Object[]{deviceName});
        int iconRes = Build.IS_INTERNATIONAL_BUILD ? R.drawable.miturbo_信息区_无后续 : R.drawable.miturbo_信息区_有后续;
        CommonNotification.NotificationBuilder builder = new CommonNotification.NotificationBuilder(context);
        builder.setId(R.string.device_other_open_save_mode + deviceNum).setTagAndChannelId("com.miui.fenrimex.high", context.getResources().getString(R.string.miui_power_save_features)).setActionTitle(string).setLargeIcon(R.drawable.miturbo_信息区_有后续).setSmallIcon(iconRes).setTitle(title).setPriority(4).setSilent(true).setAlertOnly(true);
        String content = context.getString(R.string.device_battary_left);
        // The percentage is the fixed value 0.5, formatted like 50%, not a level passed in by the
        // caller.
        builder.setText(String.format(content, new Object[]{deviceName, NumberFormat.getPercentInstance().format(0.5d)}));
        Intent closeIntent = new Intent(context, ContinuityReceiver.class);
        closeIntent.putExtra("deviceId", deviceId);
        closeIntent.putExtra("deviceNum", deviceNum);
        closeIntent.setAction("com.miui.fenrimex.CONTINUITY_CLOSE_SAVE_MODE");
        builder.setActionPendingIntent(PendingIntent.getBroadcast(context, deviceNum, closeIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        builder.build().show();
        AnalyticsTracker.trackNotificationShown();
    }

    /**
     * Returns false when Build.DEVICE is in unsupportedDevices; the result is boxed.
     */
    public static Boolean supportInterconnectivity() {
        boolean support = !unsupportedDevices.contains(Build.DEVICE);
        Log.d("power_channel_PUBLISH", "supportInterconnectivity = " + support);
        return support;
    }
}
