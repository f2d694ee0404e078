/*
 * Forwards each value from an observed LiveData to
 * AppClassificationActivity.callHandleAppListLoaded, together with the activity given at
 * construction.
 */
package com.miui.apppredict.activity;

import androidx.lifecycle.Observer;

public final class AppClassificationObserver implements Observer {
    public final AppClassificationActivity activity;

    public AppClassificationObserver(AppClassificationActivity appClassificationActivity) {
        this.activity = appClassificationActivity;
    }
    @Override
    public final void onChanged(Object obj) {
        // The cast throws ClassCastException if the observed data holds anything other than
        // AppListData.
        AppClassificationActivity.callHandleAppListLoaded(this.activity, (AppClassificationActivity.AppListData) obj);
    }
}
