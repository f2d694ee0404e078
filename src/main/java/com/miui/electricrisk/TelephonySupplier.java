package com.miui.electricrisk;

import android.telephony.TelephonyManager;

import functions.NoArgFunction;

/**
 * Deferred cleanup: calling invoke unregisters the phone call listener from the TelephonyManager
 * it was built with.
 */
public final class TelephonySupplier implements NoArgFunction {
    public final PhoneCallStateListener listener;
    public final TelephonyManager telephonyManager;

    public TelephonySupplier(TelephonyManager telephonyManager, PhoneCallStateListener phoneCallStateListener) {
        this.telephonyManager = telephonyManager;
        this.listener = phoneCallStateListener;
    }

    @Override // functions.NoArgFunction
    public final Object invoke() {
        return PhoneStateFlowCollector.unregisterListener(this.telephonyManager, this.listener);
    }
}
