/*
 * Runnable holding only a NightChargeProtectManager.ChargeStateReceiver, which run passes to the
 * static lambda$processScreenOn2$2.
 */
package com.miui.fenrimex.charge.protect;

public final /* synthetic */ class NightChargeUpdateRunnable implements Runnable {
    public final /* synthetic */ NightChargeProtectManager.ChargeStateReceiver stateReceiver;

    public /* synthetic */ NightChargeUpdateRunnable(NightChargeProtectManager.ChargeStateReceiver stateReceiver) {
        this.stateReceiver = stateReceiver;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NightChargeProtectManager.ChargeStateReceiver.lambda$processScreenOn2$2(this.stateReceiver);
    }
}
