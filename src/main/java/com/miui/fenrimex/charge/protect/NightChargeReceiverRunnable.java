package com.miui.fenrimex.charge.protect;

import android.content.Context;
import android.content.Intent;

/**
 * Defers battery-change work. Running it calls lambda$processBatteryChanged2$1 with the receiver,
 * context and intent captured at construction.
 */
public final /* synthetic */ class NightChargeReceiverRunnable implements Runnable {
    public final /* synthetic */ NightChargeProtectManager.ChargeStateReceiver f$0;
    public final /* synthetic */ Context f$1;
    public final /* synthetic */ Intent f$2;

    public /* synthetic */ NightChargeReceiverRunnable(NightChargeProtectManager.ChargeStateReceiver stateReceiver, Context context, Intent intent) {
        this.f$0 = stateReceiver;
        this.f$1 = context;
        this.f$2 = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NightChargeProtectManager.ChargeStateReceiver.lambda$processBatteryChanged2$1(this.f$0, this.f$1, this.f$2);
    }
}
