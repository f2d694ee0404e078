/*
 * Turns a list adapter item click into a call to the list fragment's static onWarningItemClick,
 * passing the stored fragment together with the clicked WarningModel.
 */
package com.miui.earthquakewarning.ui;

import com.miui.earthquakewarning.model.WarningModel;

public final class WarningClickForwarder implements EarthquakeWarningListAdapter.ClickListener {
    public final EarthquakeWarningListFragment fragment;

    public WarningClickForwarder(EarthquakeWarningListFragment earthquakeWarningListFragment) {
        this.fragment = earthquakeWarningListFragment;
    }

    @Override // com.miui.earthquakewarning.ui.EarthquakeWarningListAdapter.ClickListener
    public final void onItemClick(WarningModel model) {
        EarthquakeWarningListFragment.onWarningItemClick(this.fragment, model);
    }
}
