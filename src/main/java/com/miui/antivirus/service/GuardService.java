/*
 * Every start is routed by its action string to one job, and unknown or null actions do nothing.
 * The register action shows or removes the ongoing notification. The scan actions hand off to
 * AntiFraudManager, and the ignore actions are only logged. After any start the service stops that
 * start id unless AntiFraudAppList says foreground is still needed. That same check gates both the
 * notification and the service's lifetime.
 */
package com.miui.antivirus.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.antivirus.accessibility.AntiFraudAppList;
import com.miui.securitycenter.R;

import obbenex.stats.AntiFraudManager;

/**
 * The antivirus background service. Each start names its job by action: keep or drop the
 * foreground notification of the payment monitoring, run the weekly anti-fraud scan of the
 * installed apps, check one app coming to the foreground, or take note of an ignored warning.
 */
public class GuardService extends Service {
    private static final String TAG = "GuardService";
    private static final String CHANNEL_ID = "antivirus_guard";
    private static final int NOTIFICATION_ID = 1014;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as after a restart with a null redelivery, is read as no action and falls
        // through to the stop check.
        String action = intent != null ? intent.getAction() : null;
        Log.i(TAG, "onStartCommand: " + action);
        if ("action_register_foreground_notification".equals(action)) {
            updateForeground();
        } else if ("action_anti_fraud_auto_scan_apps".equals(action)) {
            AntiFraudManager.scanInstalledApps(this, true);
        } else if ("action_anti_fraud_auto_scan_single_app".equals(action)) {
            // The intent is non-null here because its action matched. A missing extra passes null
            // as the package.
            AntiFraudManager.showUnsafeAppDialog(this, intent.getStringExtra("curPackageName"));
        } else if ("action_unshelf_warning_dialog_click_ignore".equals(action)) {
            Log.i(TAG, "unshelf warning ignored: " + intent.getStringExtra("curPackageName"));
        } else if ("action_pay_safe_dialog_click_ignore".equals(action)) {
            Log.i(TAG, "pay safe warning ignored");
        }
        // This check runs after every action, including the register one. While monitoring is
        // needed the service keeps running; otherwise this start's id is released.
        if (!AntiFraudAppList.shouldRegisterForeground()) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** Shows the monitoring notification while any app is monitored, and drops it otherwise. */
    private void updateForeground() {
        if (!AntiFraudAppList.shouldRegisterForeground()) {
            // This removes the notification as well as leaving foreground, so a later register
            // start builds it anew.
            stopForeground(STOP_FOREGROUND_REMOVE);
            return;
        }
        NotificationManager manager = getSystemService(NotificationManager.class);
        String title = getString(R.string.guard_service_notification_title);
        // Creating a channel with an existing id updates that channel rather than adding a second
        // one, so calling this on every register start is harmless.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle(title)
                .setOngoing(true)
                .build();
        // The fixed id means repeated calls replace one notification instead of stacking new ones.
        startForeground(NOTIFICATION_ID, notification);
    }
}
