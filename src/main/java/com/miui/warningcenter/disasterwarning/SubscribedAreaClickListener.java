/*
 * Click handler for one entry in the subscribed-area list. It captures the adapter, the adapter
 * position and the AreaModel, and passes them with the clicked view to the adapter's static
 * dispatchOperateClick. The position is fixed at construction and is not re-read at click time.
 */
package com.miui.warningcenter.disasterwarning;

import android.view.View;

import com.miui.warningcenter.disasterwarning.model.AreaModel;

public final class SubscribedAreaClickListener implements View.OnClickListener {
    public final WarningCenterDisasterSubscribeAreaActivity.SubscriptionFragment.SubscribedAreaAdapter adapter;
    public final int position;
    public final AreaModel areaModel;

    public SubscribedAreaClickListener(WarningCenterDisasterSubscribeAreaActivity.SubscriptionFragment.SubscribedAreaAdapter adapter, int position, AreaModel areaModel) {
        this.adapter = adapter;
        this.position = position;
        this.areaModel = areaModel;
    }

    @Override
    public final void onClick(View view) {
        WarningCenterDisasterSubscribeAreaActivity.SubscriptionFragment.SubscribedAreaAdapter.dispatchOperateClick(adapter, position, areaModel, view);
    }
}
