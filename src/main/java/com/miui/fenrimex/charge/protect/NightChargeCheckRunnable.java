/*
 * Runnable holding a NightChargeProtectManager.ChargeStateReceiver and a Context. run passes both
 * to the receiver class's static lambda$postCheckScreenStateRunnable$3, so the check runs on
 * whatever thread executes it.
 */
package com.miui.fenrimex.charge.protect;

import android.content.Context;

public final /* synthetic */ class NightChargeCheckRunnable implements Runnable {
    public final /* synthetic */ NightChargeProtectManager.ChargeStateReceiver stateReceiver;
    public final /* synthetic */ Context context;

    public /* synthetic */ NightChargeCheckRunnable(NightChargeProtectManager.ChargeStateReceiver stateReceiver, Context context) {
        this.stateReceiver = stateReceiver;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NightChargeProtectManager.ChargeStateReceiver.lambda$postCheckScreenStateRunnable$3(this.stateReceiver, this.context);
    }
}
