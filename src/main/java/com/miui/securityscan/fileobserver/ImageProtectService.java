/*
 * Reads and writes the image protection switch. When started with type 1, it writes the switch on
 * again if either the system property or the global setting reports it on. After any start the
 * service stops itself and is not restarted.
 */
package com.miui.securityscan.fileobserver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.miui.securitycenter.Application;

import imageprotect.ImageProtectUtils;
import miuix.core.util.SystemProperties;

/**
 * Protection of deleted images. The switch is written to the global setting "protect_image" and
 * read from it or from persist.sys.protect_image (as SensitiveDataTask reads it). A start with
 * "type" 1 re-applies the switch when protection is on, then the service stops.
 */
public class ImageProtectService extends Service {
    private static final String KEY_TYPE = "type";
    private static final int TYPE_SYNC = 1;

    public static boolean isProtectEnabled() {
        Context context = Application.getInstance();
        // Either source is enough: the property true or the setting exactly 1. A missing setting
        // counts as 0.
        return SystemProperties.getBoolean("persist.sys.protect_image", false)
                || android.provider.Settings.Global.getInt(context.getContentResolver(), "protect_image", 0) == 1;
    }

    public static void setProtectEnabled(Context context, boolean enabled) {
        ImageProtectUtils.setImageProtectEnabled(context, enabled);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, another type or protection off leaves the switch untouched.
        if (intent != null && intent.getIntExtra(KEY_TYPE, 0) == TYPE_SYNC && isProtectEnabled()) {
            ImageProtectUtils.setImageProtectEnabled(this, true);
        }
        // Stops for every start, whatever the intent. START_NOT_STICKY keeps the system from
        // restarting it after the process is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
