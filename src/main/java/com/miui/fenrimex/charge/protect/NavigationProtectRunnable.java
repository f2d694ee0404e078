package com.miui.fenrimex.charge.protect;

import android.content.Intent;

/**
 * When run, passes the intent captured at construction to dispatchFullChargerExtra on the held
 * manager.
 */
public final /* synthetic */ class NavigationProtectRunnable implements Runnable {
    public final /* synthetic */ NavigationChargeProtectManager f$0;
    public final /* synthetic */ Intent f$1;

    public /* synthetic */ NavigationProtectRunnable(NavigationChargeProtectManager navigationChargeProtectManager, Intent intent) {
        this.f$0 = navigationChargeProtectManager;
        this.f$1 = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NavigationChargeProtectManager.dispatchFullChargerExtra(this.f$0, this.f$1);
    }
}
