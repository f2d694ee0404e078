/*
 * LiveData observer that casts each emitted value to a raw List and forwards it, with the
 * subscribe-area activity and its search adapter, to the activity's static dispatchSearchResults.
 * Element types are not checked at the cast.
 */
package com.miui.warningcenter.disasterwarning;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SubscribeAreaListObserver implements Observer {
    public final WarningCenterDisasterSubscribeAreaActivity activity;
    public final WarningCenterDisasterSubscribeAreaActivity.SearchAdapter adapter;

    public SubscribeAreaListObserver(WarningCenterDisasterSubscribeAreaActivity activity, WarningCenterDisasterSubscribeAreaActivity.SearchAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onChanged(Object value) {
        WarningCenterDisasterSubscribeAreaActivity.dispatchSearchResults(activity, adapter, (List) value);
    }
}
