/*
 * LiveData observer that casts each emitted value to a raw List and passes it to the
 * subscribed-area adapter's submitList, so the adapter's items follow the observed data.
 */
package com.miui.warningcenter.disasterwarning;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SubscribedAreaListObserver implements Observer {
    public final WarningCenterDisasterSubscribeAreaActivity.SubscriptionFragment.SubscribedAreaAdapter adapter;

    public SubscribedAreaListObserver(WarningCenterDisasterSubscribeAreaActivity.SubscriptionFragment.SubscribedAreaAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onChanged(Object value) {
        adapter.submitList((List) value);
    }
}
