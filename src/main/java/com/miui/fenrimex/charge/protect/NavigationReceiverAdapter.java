package com.miui.fenrimex.charge.protect;

import android.content.Context;
import android.content.Intent;

import app.battery.PowerReceiverManager;

/**
 * Forwards each broadcast received through PowerReceiverManager, together with its context, to
 * dispatchNavigationAction on the held manager.
 */
public final /* synthetic */ class NavigationReceiverAdapter implements PowerReceiverManager.IntentCallback {
    public final /* synthetic */ NavigationChargeProtectManager f$0;

    public /* synthetic */ NavigationReceiverAdapter(NavigationChargeProtectManager navigationChargeProtectManager) {
        this.f$0 = navigationChargeProtectManager;
    }

    @Override // app.battery.PowerReceiverManager.IntentCallback
    public final void onReceive(Context context, Intent intent) {
        NavigationChargeProtectManager.dispatchNavigationAction(this.f$0, context, intent);
    }
}
