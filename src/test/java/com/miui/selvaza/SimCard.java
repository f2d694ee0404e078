/*
 * Answers the ICC lock and PUK calls that TelephonyManager sends to the "phone" binder service,
 * keeping the PIN, the lock flag and both try counters in one instance. insert builds the card,
 * registers a proxy over it as the service and gives the subscription its own TelephonyManager, so
 * tests call the public API and read the outcome back through pin() and lockEnabled().
 */
package com.miui.selvaza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the SIM's answers to the telephony service ("phone"), which the host lacks: a SIM
 * with a PIN (three tries) and a PUK (ten tries) that TelephonyManager's ICC lock calls reach,
 * and the subscription's own TelephonyManager (the host's createForSubscriptionId gives none).
 * Calls it doesn't answer get the default of their type.
 */
public class SimCard {
    /**
     * Not final: a right PUK replaces it.
     */
    private String pin;
    private final String puk;
    private boolean lockEnabled;
    /**
     * The counters drop by one per wrong entry, never below zero, and go back to these starting
     * values on success.
     */
    private int pinTries = 3;
    private int pukTries = 10;

    private SimCard(String pin, String puk) {
        this.pin = pin;
        this.puk = puk;
    }

    /** Puts a SIM with this PIN and PUK, lock off, behind the host's telephony service. */
    public static SimCard insert(int subId, String pin, String puk) {
        SimCard card = new SimCard(pin, puk);
        Context context = RuntimeEnvironment.getApplication();
        // TelephonyManager's constructor taking a context and a subscription id is reached by
        // reflection.
        TelephonyManager forSub = ReflectionHelpers.callConstructor(TelephonyManager.class,
                ClassParameter.from(Context.class, context), ClassParameter.from(int.class, subId));
        shadowOf(context.getSystemService(TelephonyManager.class)).setTelephonyManagerForSubscriptionId(subId, forSub);
        // The proxy routes each ITelephony call to the card method with the same signature, so a
        // renamed or retyped method here is no longer reached.
        ShadowServiceManager.addBinderService("phone", ITelephony.class,
                ReflectionHelpers.createDelegatingProxy(ITelephony.class, card));
        // TelephonyManager keeps the service it found first, across tests too.
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sITelephony", null);
        return card;
    }

    /** TelephonyManager keeps the service and watches its binder for death. */
    public IBinder asBinder() {
        return new Binder();
    }

    public boolean isIccLockEnabled(int subId) {
        return lockEnabled;
    }

    /** TelephonyManager.CHANGE_ICC_LOCK_SUCCESS, or the PIN tries left after a wrong PIN. */
    public int setIccLockEnabled(int subId, boolean enabled, String password) {
        // Checking pinTries first keeps a blocked PIN blocked: with 0 tries even the right PIN
        // returns 0. Starting from 3, three wrong PINs return 2, 1, 0.
        if (pinTries == 0 || !pin.equals(password)) {
            pinTries = Math.max(0, pinTries - 1);
            return pinTries;
        }
        pinTries = 3;
        lockEnabled = enabled;
        return Integer.MAX_VALUE;
    }

    /** {result (0 success, 1 incorrect), tries left}; a right PUK sets the new PIN. */
    public int[] supplyPukReportResultForSubscriber(int subId, String puk, String newPin) {
        // Same order as for the PIN: ten wrong PUKs leave 0, after which the right PUK fails too.
        if (pukTries == 0 || !this.puk.equals(puk)) {
            pukTries = Math.max(0, pukTries - 1);
            return new int[] {1, pukTries};
        }
        pin = newPin;
        pinTries = 3;
        pukTries = 10;
        // -1 takes the place of a tries count on success.
        return new int[] {0, -1};
    }

    public String pin() {
        return pin;
    }

    public boolean lockEnabled() {
        return lockEnabled;
    }
}
