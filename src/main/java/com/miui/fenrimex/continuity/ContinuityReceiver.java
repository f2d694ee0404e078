/*
 * Handles the action buttons of the save-mode notifications. Each action cancels the matching
 * notification for deviceNum, which defaults to 0 when absent. It then records the device in
 * ContinuityStore and logs an analytics event. Open records a new device with 1 and close with 2;
 * a known device is refreshed instead. Any other action is ignored.
 */
package com.miui.fenrimex.continuity;

import analytics.carsickness.AnalyticsTracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import store.ContinuityStore;

public class ContinuityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.miui.fenrimex.CONTINUITY_OPEN_SAVE_MODE".equals(intent.getAction())) {
            String deviceId = intent.getStringExtra("deviceId");
            PowerContinuityNoticeUtils.cancelSaveModeNotification(context, intent.getIntExtra("deviceNum", 0));
            // The device is added only when unknown, so repeated taps refresh it instead of adding
            // it twice.
            if (!ContinuityStore.getInstance(context).containsDevice(deviceId)) {
                ContinuityStore.getInstance(context).addDevice(deviceId, 1);
            } else {
                ContinuityStore.getInstance(context).refreshOpenDevice(deviceId);
            }
            AnalyticsTracker.trackEvent("send_open_save");
        } else if ("com.miui.fenrimex.CONTINUITY_CLOSE_SAVE_MODE".equals(intent.getAction())) {
            String deviceId2 = intent.getStringExtra("deviceId");
            PowerContinuityNoticeUtils.cancelInSaveModeNotification(context, intent.getIntExtra("deviceNum", 0));
            if (!ContinuityStore.getInstance(context).containsDevice(deviceId2)) {
                ContinuityStore.getInstance(context).addDevice(deviceId2, 2);
            } else {
                ContinuityStore.getInstance(context).refreshCloseDevice(deviceId2);
            }
            AnalyticsTracker.trackEvent("send_close_save");
        }
    }
}
