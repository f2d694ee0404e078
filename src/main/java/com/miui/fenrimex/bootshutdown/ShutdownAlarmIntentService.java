/*
 * A started service that calls PowerManager.shutdown only for the one action named below and then
 * stops itself. Every other intent is just ignored.
 */
package com.miui.fenrimex.bootshutdown;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

/** Powers the phone off when asked with "com.miui.fenrimex.SHUTDOWN_NOW" (the auto-task "switch off" result). */
public class ShutdownAlarmIntentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.miui.fenrimex.SHUTDOWN_NOW".equals(intent.getAction())) {
            // The arguments are: no confirmation dialog, the given reason string, and no waiting
            // for the shutdown to finish.
            getSystemService(PowerManager.class).shutdown(false, "auto_task", false);
        }
        // stopSelf(startId) stops only if no newer start is pending, and START_NOT_STICKY means
        // the service is not restarted after being killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
