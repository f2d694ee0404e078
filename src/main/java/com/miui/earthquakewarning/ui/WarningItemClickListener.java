/*
 * A click listener bound to one WarningModel and its EarthquakeWarningListAdapter. A click passes
 * both, plus the clicked view, to the adapter's static onWarningItemClick, so each list row needs
 * its own instance.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

import com.miui.earthquakewarning.model.WarningModel;

public final class WarningItemClickListener implements View.OnClickListener {
    public final EarthquakeWarningListAdapter adapter;
    public final WarningModel model;

    public WarningItemClickListener(EarthquakeWarningListAdapter earthquakeWarningListAdapter, WarningModel warningModel) {
        this.adapter = earthquakeWarningListAdapter;
        this.model = warningModel;
    }

    @Override
    public final void onClick(View view) {
        EarthquakeWarningListAdapter.onWarningItemClick(adapter, model, view);
    }
}
