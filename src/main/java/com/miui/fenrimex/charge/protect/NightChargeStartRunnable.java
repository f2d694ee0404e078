package com.miui.fenrimex.charge.protect;

import android.content.Context;
import android.content.Intent;

/**
 * Defers onReceive work. Running it calls lambda$onReceive$0 with the receiver, context and intent
 * captured at construction.
 */
public final /* synthetic */ class NightChargeStartRunnable implements Runnable {
    public final /* synthetic */ NightChargeProtectManager.ChargeStateReceiver f$0;
    public final /* synthetic */ Context f$1;
    public final /* synthetic */ Intent f$2;

    public /* synthetic */ NightChargeStartRunnable(NightChargeProtectManager.ChargeStateReceiver stateReceiver, Context context, Intent intent) {
        this.f$0 = stateReceiver;
        this.f$1 = context;
        this.f$2 = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NightChargeProtectManager.ChargeStateReceiver.lambda$onReceive$0(this.f$0, this.f$1, this.f$2);
    }
}
