/*
 * Location consumer for the subscription fragment. Each accepted Location is forwarded, with the
 * captured fragment and context, to the fragment's static dispatchLocation, and the Location is
 * passed on without any null check here.
 */
package com.miui.warningcenter.disasterwarning;

import android.content.Context;
import android.location.Location;

import androidx.core.util.Consumer;

public final class SubscriptionLocationConsumer implements Consumer<Location> {
    public final WarningCenterDisasterSubscribeAreaActivity.SubscriptionFragment fragment;
    public final Context context;

    public SubscriptionLocationConsumer(WarningCenterDisasterSubscribeAreaActivity.SubscriptionFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void accept(Location value) {
        WarningCenterDisasterSubscribeAreaActivity.SubscriptionFragment.dispatchLocation(fragment, context, value);
    }
}
