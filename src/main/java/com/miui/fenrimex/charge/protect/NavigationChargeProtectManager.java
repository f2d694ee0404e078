/*
 * After starting, registers an adapter with PowerReceiverManager so charge broadcasts reach this
 * manager. Broadcasts are handed on to the manager's handler through NavigationProtectRunnable.
 * The full-charger extra then sets protection on only when it equals 1 and navigation charging is
 * enabled in FenriMexConfig.
 */
package com.miui.fenrimex.charge.protect;

import protectmode.BaseChargeProtect;

import android.content.Context;
import android.content.Intent;

import app.battery.PowerReceiverManager;

import com.miui.fenrimex.FenriMexConfig;

/**
 * Navigation charging: the battery service announces navigation with a full charger through
 * ACTION_FULL_CHARGE_NAVIGATION, and while its extra is 1 (and the user enabled it) the charge is
 * held at the protect level.
 */
public class NavigationChargeProtectManager extends BaseChargeProtect {
    @Override
    public String getModeName() {
        return "MODE_NAVIGATION";
    }

    @Override
    public void start(Context context, ChargeProtectFeature.ProtectHandler handler, ProtectReminder reminder) {
        super.start(context, handler, reminder);
        // The adapter is registered on every start, and it holds this manager.
        PowerReceiverManager.getInstance().setChargeListener(new NavigationReceiverAdapter(this));
    }

    static void dispatchNavigationAction(NavigationChargeProtectManager manager, Context context, Intent intent) {
        // Posting moves the work onto the protect handler's thread, out of the caller's.
        manager.handler.post(new NavigationProtectRunnable(manager, intent));
    }

    static void dispatchFullChargerExtra(NavigationChargeProtectManager manager, Intent intent) {
        int state = intent.getIntExtra("miui.intent.extra.FULL_CHARGE_NAVIGATION", 0);
        // A missing extra reads as 0 and turns protection off. The setting is checked again on
        // every broadcast, so disabling it takes effect at the next one.
        manager.setProtectActive(state == 1 && FenriMexConfig.isNavigationChargeEnabled());
    }
}
