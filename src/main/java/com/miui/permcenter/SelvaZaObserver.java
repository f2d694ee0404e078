/*
 * Reacts to changes of the SIM-lock secure setting after SecurityCompact.startSelvaZaMonitor
 * registers it: 1 starts the SIM-lock service and enables the receiver, 0 stops and disables, and
 * any other value does nothing.
 */
package com.miui.permcenter;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.miui.selvaza.SelvaZaUtils;

class SelvaZaObserver extends ContentObserver {
    final Context context;

    SelvaZaObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean z, Uri uri) {
        // Other URIs are ignored, and the setting is read again on each callback rather than taken
        // from the notification.
        if (SelvaZaUtils.SIM_LOCK_URI.equals(uri)) {
            int i = Settings.Secure.getInt(context.getContentResolver(), "sim_lock_enable", -1);
            Log.i("SelvaZa", "Monitor::sim lock bind state changed! state: " + i);
            if (i == 1) {
                context.startService(SelvaZaUtils.SIM_LOCK_SERVICE_INTENT);
                SecurityCompact.updateSelvaZaReceiver(context, true);
            } else if (i == 0) {
                context.stopService(SelvaZaUtils.SIM_LOCK_SERVICE_INTENT);
                SecurityCompact.updateSelvaZaReceiver(context, false);
            }
        }
    }
}
