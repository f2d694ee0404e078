/*
 * Takes the unsafe-app start intent, keeps its package name and permission flag in fields, and
 * posts a DialogShowTask built with this service to the main looper. showDialog reads those
 * fields, asks VirusWarningHandler for the dialog and stops the service. Each start overwrites
 * both fields, so a second intent that arrives before the posted task runs replaces the first
 * package. Any other start stops its own start id at once.
 */
package com.miui.antivirus.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import antivirus.service.DialogShowTask;
import antivirus.ui.VirusWarningHandler;

/**
 * Shows the unsafe-app warning dialog for the package named in the start intent
 * (com.miui.safepay.SHOW_UNSAFE_DETECT_APP_DIALOG). The dialog is shown on the main thread.
 */
public class DialogService extends Service {
    private String packageName;
    private boolean permissionState;

    public static void showDialog(DialogService service) {
        // With dangerous permissions still granted, the message links to the permission editor.
        VirusWarningHandler.getInstance(service).showVirusDialog(service.packageName, !service.permissionState);
        // stopSelf() with no id stops the service even if later starts are still pending.
        service.stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.miui.safepay.SHOW_UNSAFE_DETECT_APP_DIALOG".equals(intent.getAction())) {
            packageName = intent.getStringExtra("pkgName");
            // A missing extra reads as false, so the dialog is asked for with true.
            permissionState = intent.getBooleanExtra("permission_state", false);
            new Handler(Looper.getMainLooper()).post(new DialogShowTask(this));
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }
}
