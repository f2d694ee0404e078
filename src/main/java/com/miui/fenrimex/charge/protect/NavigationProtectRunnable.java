/*
 * Runnable that holds a NavigationChargeProtectManager and an Intent. When run, it passes both to
 * the static dispatchFullChargerExtra, so that call happens on whichever thread runs it.
 */
package com.miui.fenrimex.charge.protect;

import android.content.Intent;

public final /* synthetic */ class NavigationProtectRunnable implements Runnable {
    public final /* synthetic */ NavigationChargeProtectManager manager;
    public final /* synthetic */ Intent intent;

    public /* synthetic */ NavigationProtectRunnable(NavigationChargeProtectManager manager, Intent intent) {
        this.manager = manager;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NavigationChargeProtectManager.dispatchFullChargerExtra(this.manager, this.intent);
    }
}
