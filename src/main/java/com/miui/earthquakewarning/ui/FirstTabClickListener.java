/*
 * A click listener that moves the list activity's pager to the first page through the static
 * selectFirstTab.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

public final class FirstTabClickListener implements View.OnClickListener {
    public final EarthquakeWarningListActivity activity;

    public FirstTabClickListener(EarthquakeWarningListActivity earthquakeWarningListActivity) {
        this.activity = earthquakeWarningListActivity;
    }

    @Override
    public final void onClick(View view) {
        EarthquakeWarningListActivity.selectFirstTab(activity, view);
    }
}
