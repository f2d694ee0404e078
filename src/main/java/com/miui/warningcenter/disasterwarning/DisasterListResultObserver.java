/*
 * LiveData observer for the disaster list. Each emitted value is cast to AlertSearchResult and
 * given to the activity's applySearchResult, so a value of any other type throws
 * ClassCastException.
 */
package com.miui.warningcenter.disasterwarning;

import androidx.lifecycle.Observer;

import com.miui.warningcenter.disasterwarning.model.AlertSearchResult;

public final class DisasterListResultObserver implements Observer {
    public final WarningCenterDisasterListActivity activity;

    public DisasterListResultObserver(WarningCenterDisasterListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object result) {
        activity.applySearchResult((AlertSearchResult) result);
    }
}
