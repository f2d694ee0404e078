/*
 * ManageSubscribeDataTask callback that, on success, passes the returned list to the main view
 * model's onSubscribeCitiesUpdated. Only the success path is implemented here, and the raw list is
 * not checked.
 */
package com.miui.earthquakewarning.ui;

import com.miui.earthquakewarning.service.ManageSubscribeDataTask;

import java.util.List;

public final class SubscribeCitiesCallback implements ManageSubscribeDataTask.CallBack {
    public final EarthquakeMainActivityViewModel viewModel;

    public SubscribeCitiesCallback(EarthquakeMainActivityViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override  // com.miui.earthquakewarning.service.ManageSubscribeDataTask.CallBack
    public final void onSuccess(List list) {
        this.viewModel.onSubscribeCitiesUpdated(list);
    }
}
