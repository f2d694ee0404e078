/*
 * Wraps the removal of one phone state listener as a no-argument function that returns Unit, so a
 * caller can keep this cleanup and run it later.
 */
package com.miui.electricrisk;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import functions.NoArgFunction;
import kotlin.Unit;

public final class TelephonySupplier implements NoArgFunction {
    public final PhoneStateListener listener;
    public final TelephonyManager telephonyManager;

    public TelephonySupplier(TelephonyManager telephonyManager, PhoneStateListener phoneCallStateListener) {
        this.telephonyManager = telephonyManager;
        this.listener = phoneCallStateListener;
    }

    @Override // functions.NoArgFunction
    public final Object invoke() {
        // LISTEN_NONE stops every event for this listener, whichever events it was registered for.
        this.telephonyManager.listen(this.listener, PhoneStateListener.LISTEN_NONE);
        return Unit.INSTANCE;
    }
}
