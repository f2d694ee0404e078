/*
 * Adapter for PowerReceiverManager.IntentCallback. Each received context and intent is forwarded,
 * along with the stored NavigationChargeProtectManager, to its static dispatchNavigationAction;
 * nothing else happens on receipt.
 */
package com.miui.fenrimex.charge.protect;

import android.content.Context;
import android.content.Intent;

import app.battery.PowerReceiverManager;

public final /* synthetic */ class NavigationReceiverAdapter implements PowerReceiverManager.IntentCallback {
    public final /* synthetic */ NavigationChargeProtectManager manager;

    public /* synthetic */ NavigationReceiverAdapter(NavigationChargeProtectManager manager) {
        this.manager = manager;
    }

    @Override // app.battery.PowerReceiverManager.IntentCallback
    public final void onReceive(Context context, Intent intent) {
        NavigationChargeProtectManager.dispatchNavigationAction(this.manager, context, intent);
    }
}
