/*
 * Runs one short task on the main thread for each start intent, chosen by its action, then stops
 * that start request; binding is not supported.
 */
package com.miui.powercenter.provider;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import fastcharge.FeatureUtils;
import fenrimex.battery.HealthUtils;

/**
 * Runs the power centre's deferred actions: the non-official battery warning (from its alarm)
 * and the fast-charge notification's on/off buttons.
 */
public class PowerSaveService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no action and falls straight through to stopSelf.
        String action = intent != null ? intent.getAction() : null;
        if ("com.miui.powercenter.action.UNOFFICALBATTERY_WARNING".equals(action)) {
            HealthUtils.showDialog(this);
        } else if ("com.miui.powercenter.action.TURN_ON_FAST_CHARGE".equals(action)
                || "com.miui.powercenter.action.TURN_OFF_FAST_CHARGE".equals(action)) {
            FeatureUtils featureUtils = FeatureUtils.create(this);
            // create can return null; the click is then dropped.
            if (featureUtils != null) {
                featureUtils.onNotificationClicked(intent);
            }
        }
        // stopSelf(startId) stops only if no newer start has arrived, so overlapping starts are
        // not cut short. START_NOT_STICKY keeps the system from restarting the service with a null
        // intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
