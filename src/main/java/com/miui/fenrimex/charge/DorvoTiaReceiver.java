/*
 * On each wireless-charging broadcast, waits three seconds on the fragment's main Handler and then
 * sets the reverse charge switch from the controller's current enabled state and hands the limit
 * drop-down the index held in the fragment's ChoiceState.
 */
package com.miui.fenrimex.charge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.preference.TwoStatePreference;

class DorvoTiaReceiver extends BroadcastReceiver {
    /**
     * Holds the fragment strongly; the fragment registers the receiver in initReverseCharge and
     * unregisters it in onDestroy.
     */
    final ChargeFeatureFragment fragment;

    DorvoTiaReceiver(ChargeFeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("miui.intent.action.ACTION_WIRELESS_CHARGING".equals(intent.getAction())) {
            // Refresh the reverse charge switch and limit after a delay.
            ChargeFeatureFragment.getMainHandler(fragment).postDelayed(new Runnable() {
                // The instance initializer captures the enclosing receiver, and run reaches the
                // fragment's members through it and the static bridges.
                DorvoTiaReceiver receiver;{
                    this.receiver = DorvoTiaReceiver.this;
                }

                @Override
                public void run() {
                    ((TwoStatePreference) ChargeFeatureFragment.getReverseChargeSwitch(receiver.fragment)).setChecked(ChargeFeatureFragment.getChargeConfig(receiver.fragment).isReverseChargeEnabled());
                    ChargeFeatureFragment.getReverseChargeLimit(receiver.fragment).J(ChargeFeatureFragment.getReverseLimitEntries(receiver.fragment).getSelectedIndex());
                }
            }, 3000);
        }
    }
}
