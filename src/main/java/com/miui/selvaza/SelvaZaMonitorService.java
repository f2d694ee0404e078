/*
 * Each time it is started, it checks SIM slots 0 and 1, raises the per-slot alert setting where
 * the stored serial no longer matches, and then stops itself.
 */
package com.miui.selvaza;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import miui.telephony.SubscriptionManager;

/**
 * Started at locked boot while SIM binding is on: checks each bound slot, and when the SIM in it
 * is not the bound one, turns the binding's record for that slot into a pending alert
 * ("sim_lock_alert_<slot>" = 1) for the lock screen to act on.
 */
public class SelvaZaMonitorService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (int slot = 0; slot < 2; slot++) {
            String bound = Settings.Secure.getString(getContentResolver(), "sim_lock_bound_" + slot);
            // Slots with nothing stored were never bound and are skipped; the presence log tells
            // an empty slot from a different SIM.
            if (bound != null && !SelvaZaUtils.isSelvaZaBound(this, slot)) {
                Log.w("SelvaZa", "SelvaZaMonitorService::bound SIM changed in slot " + slot
                        + ", present = " + (SubscriptionManager.getDefault().getSubscriptionInfoForSlot(slot) != null));
                Settings.Secure.putInt(getContentResolver(), "sim_lock_alert_" + slot, 1);
            }
        }
        // stopSelf(startId) stops only if no newer start arrived, and START_NOT_STICKY keeps the
        // system from restarting it after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
