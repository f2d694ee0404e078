/*
 * Handles the game booster's uninstall-app broadcast by passing the intent to a TaskScheduler task
 * instead of working inside onReceive. cleanUpUninstalledApp re-initialises shorthand status only
 * when the intent's pkgName extra names the notes package; any other package is ignored.
 */
package com.miui.dock;

import app.util4.ShorthandUtils;

import melveNo.TaskScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.securitycenter.Application;

class UninstallAppReceiver extends BroadcastReceiver {
    final DockMonitorService service;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (action.equals("com.miui.gamebooster.UNINSTALLAPP")) {
            TaskScheduler.getInstance().execute(new IntentRunnable(intent));
        }
    }

    UninstallAppReceiver(DockMonitorService service) {
        this.service = service;
    }

    public static void handleUninstall(Intent intent) {
        cleanUpUninstalledApp(intent);
    }

    private static void cleanUpUninstalledApp(Intent intent) {
        if (TextUtils.equals(intent.getStringExtra("pkgName"), "com.miui.notes")) {
            ShorthandUtils.initShorthandStatus(Application.getInstance());
        }
    }
}
