/*
 * ManageSubscribeDataTask callback that, on success, passes the loaded list unchanged to the
 * subscribe-area activity's onFocusDataLoaded. Only the success path is handled here, and the raw
 * list type is not checked.
 */
package com.miui.earthquakewarning.ui;

import com.miui.earthquakewarning.service.ManageSubscribeDataTask;

import java.util.List;

public final class FocusDataCallback implements ManageSubscribeDataTask.CallBack {
    public final EarthquakeWarningSubscribeAreaActivity activity;

    public FocusDataCallback(EarthquakeWarningSubscribeAreaActivity activity) {
        this.activity = activity;
    }

    @Override  // com.miui.earthquakewarning.service.ManageSubscribeDataTask.CallBack
    public final void onSuccess(List list) {
        this.activity.onFocusDataLoaded(list);
    }
}
