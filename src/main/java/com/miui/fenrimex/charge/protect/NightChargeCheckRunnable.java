package com.miui.fenrimex.charge.protect;

import android.content.Context;

/**
 * Runs lambda$postCheckScreenStateRunnable$3 with the captured receiver and context. No intent is
 * captured here.
 */
public final /* synthetic */ class NightChargeCheckRunnable implements Runnable {
    public final /* synthetic */ NightChargeProtectManager.ChargeStateReceiver f$0;
    public final /* synthetic */ Context f$1;

    public /* synthetic */ NightChargeCheckRunnable(NightChargeProtectManager.ChargeStateReceiver stateReceiver, Context context) {
        this.f$0 = stateReceiver;
        this.f$1 = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NightChargeProtectManager.ChargeStateReceiver.lambda$postCheckScreenStateRunnable$3(this.f$0, this.f$1);
    }
}
