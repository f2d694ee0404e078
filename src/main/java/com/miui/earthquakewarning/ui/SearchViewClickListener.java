/*
 * Click listener that sends each click, with the clicked view, to the subscribe-area activity's
 * onSearchViewClick handler.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

public final class SearchViewClickListener implements View.OnClickListener {
    public final EarthquakeWarningSubscribeAreaActivity activity;

    public SearchViewClickListener(EarthquakeWarningSubscribeAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onSearchViewClick(view);
    }
}
