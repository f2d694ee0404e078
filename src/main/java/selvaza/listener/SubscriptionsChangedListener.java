/*
 * A subscription-change callback that calls SelvaZaPinActivity.onSimStateChanged for the bound
 * activity each time it fires. It passes on no details of what changed.
 */
package selvaza.listener;

import com.miui.selvaza.activity.SelvaZaPinActivity;

import miui.telephony.SubscriptionManager;

public final class SubscriptionsChangedListener implements SubscriptionManager.OnSubscriptionsChangedListener {
    public final SelvaZaPinActivity activity;

    public SubscriptionsChangedListener(SelvaZaPinActivity selvaZaPinActivity) {
        this.activity = selvaZaPinActivity;
    }

    public final void onSubscriptionsChanged() {
        SelvaZaPinActivity.onSimStateChanged(this.activity);
    }
}
