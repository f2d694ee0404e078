/*
 * Returns a TelephonyManager whose per-subscription calls answer for the given id; the class holds
 * only this helper and cannot be instantiated.
 */
package com.miui.networkassistant.utils;

import android.telephony.TelephonyManager;

/** TelephonyManager views bound to one subscription. */
public final class TelephonyHelper {
    private TelephonyHelper() {
    }

    public static TelephonyManager forSubscription(TelephonyManager telephonyManager, int subId) {
        return telephonyManager.createForSubscriptionId(subId);
    }
}
