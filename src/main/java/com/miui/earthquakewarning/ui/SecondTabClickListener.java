/*
 * A click listener that moves the list activity's pager to the second page through the static
 * selectSecondTab.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

public final class SecondTabClickListener implements View.OnClickListener {
    public final EarthquakeWarningListActivity activity;

    public SecondTabClickListener(EarthquakeWarningListActivity earthquakeWarningListActivity) {
        this.activity = earthquakeWarningListActivity;
    }

    @Override
    public final void onClick(View view) {
        EarthquakeWarningListActivity.selectSecondTab(activity, view);
    }
}
