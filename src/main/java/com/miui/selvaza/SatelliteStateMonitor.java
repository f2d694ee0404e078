/*
 * A process-wide singleton. Once registered, it observes the satellite_state system setting on a
 * background thread. When a change leaves satellite mode off and SIM lock on, it starts the SIM
 * lock monitor service.
 */
package com.miui.selvaza;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;
import android.util.Log;

import com.android.internal.os.BackgroundThread;
import com.miui.common.utils.SatelliteUtils;

/**
 * Watches the satellite state while SIM binding is on: satellite mode takes the SIMs off the
 * network, so once it is switched off again the bound SIMs are checked anew by the monitor
 * service.
 */
public final class SatelliteStateMonitor {
    public static final SatelliteStateMonitor INSTANCE = new SatelliteStateMonitor();
    private boolean registered;

    private SatelliteStateMonitor() {
    }

    public synchronized void register(Context context) {
        // Synchronized with this flag, so repeated calls add only one observer for the process.
        if (registered) {
            return;
        }
        registered = true;
        // The application context, unlike a caller's activity, lives as long as the observer may.
        final Context appContext = context.getApplicationContext();
        appContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("satellite_state"), false, new ContentObserver(BackgroundThread.getHandler()) {
            @Override
            public void onChange(boolean selfChange) {
                boolean enabled = SatelliteUtils.isSatelliteEnable(appContext);
                Log.i("SelvaZa", "satellite state changed, enabled: " + enabled);
                // A missing sim_lock_enable reads as -1, so only an explicit 1 starts the service.
                if (!enabled && Settings.Secure.getInt(appContext.getContentResolver(), "sim_lock_enable", -1) == 1) {
                    appContext.startService(SelvaZaUtils.SIM_LOCK_SERVICE_INTENT);
                }
            }
        });
    }
}
