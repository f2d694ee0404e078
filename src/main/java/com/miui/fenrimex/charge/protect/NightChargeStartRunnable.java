/*
 * Runnable that captures a ChargeStateReceiver, a Context and an Intent. run passes all three, in
 * that order, to the static lambda$onReceive$0 on NightChargeProtectManager.ChargeStateReceiver,
 * so that receiver work waits until the runnable is executed.
 */
package com.miui.fenrimex.charge.protect;

import android.content.Context;
import android.content.Intent;

public final /* synthetic */ class NightChargeStartRunnable implements Runnable {
    public final /* synthetic */ NightChargeProtectManager.ChargeStateReceiver stateReceiver;
    public final /* synthetic */ Context context;
    public final /* synthetic */ Intent intent;

    public /* synthetic */ NightChargeStartRunnable(NightChargeProtectManager.ChargeStateReceiver stateReceiver, Context context, Intent intent) {
        this.stateReceiver = stateReceiver;
        this.context = context;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NightChargeProtectManager.ChargeStateReceiver.lambda$onReceive$0(this.stateReceiver, this.context, this.intent);
    }
}
