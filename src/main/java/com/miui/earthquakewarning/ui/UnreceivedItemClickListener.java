/*
 * Adapter click listener that passes the clicked WarningModel to the static onWarningItemClick,
 * together with the unreceived-list fragment it was built with. This lets the static handler act
 * on that fragment.
 */
package com.miui.earthquakewarning.ui;

import com.miui.earthquakewarning.model.WarningModel;

public final class UnreceivedItemClickListener implements EarthquakeWarningListAdapter.ClickListener {
    public final EarthquakeWarningUnreceivedListFragment fragment;

    public UnreceivedItemClickListener(EarthquakeWarningUnreceivedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override  // com.miui.earthquakewarning.ui.EarthquakeWarningListAdapter.ClickListener
    public final void onItemClick(WarningModel model) {
        EarthquakeWarningUnreceivedListFragment.onWarningItemClick(this.fragment, model);
    }
}
