/*
 * Calls refreshSims on the bound fragment whenever the subscription manager reports a change to
 * subscriptions, and keeps no other state.
 */
package app.selvaza.listener;

import com.miui.selvaza.fragment.SelvaZaBaseFragment;

import miui.telephony.SubscriptionManager;

public final class SelvaZaSubscriptionListener implements SubscriptionManager.OnSubscriptionsChangedListener {
    public final SelvaZaBaseFragment fragment;

    public SelvaZaSubscriptionListener(SelvaZaBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSubscriptionsChanged() {
        fragment.refreshSims();
    }
}
