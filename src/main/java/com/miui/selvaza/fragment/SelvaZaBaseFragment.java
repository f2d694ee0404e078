/*
 * Gives subclasses a context and the default SubscriptionManager once the fragment is attached.
 * While its preferences are created, it registers a SelvaZaSubscriptionListener built on this
 * fragment, and it removes that listener on destroy. Subclasses supply refreshSims, and the
 * listener reaches it through the fragment it holds.
 */
package com.miui.selvaza.fragment;

import android.content.Context;
import android.os.Bundle;

import app.selvaza.listener.SelvaZaSubscriptionListener;

import miui.telephony.SubscriptionManager;
import miuix.preference.PreferenceFragment;

/**
 * Base of the SIM lock preference screens: keeps the context and the subscription manager, and
 * calls refreshSims whenever the SIMs change.
 */
public abstract class SelvaZaBaseFragment extends PreferenceFragment {
    protected Context context;
    protected SubscriptionManager subscriptionManager;
    private SelvaZaSubscriptionListener subscriptionListener;

    public abstract void refreshSims();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Set in onAttach, which runs before onCreatePreferences, where it is needed to register
        // the listener.
        subscriptionManager = SubscriptionManager.getDefault();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        subscriptionListener = new SelvaZaSubscriptionListener(this);
        subscriptionManager.addOnSubscriptionsChangedListener(subscriptionListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is null if onCreatePreferences never ran, and then there is nothing to
        // remove.
        if (subscriptionListener != null) {
            subscriptionManager.removeOnSubscriptionsChangedListener(subscriptionListener);
        }
    }
}
