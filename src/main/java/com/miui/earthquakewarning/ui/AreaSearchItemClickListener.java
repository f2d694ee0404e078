/*
 * Holds the subscribe-area activity and passes each click's item, position and z flag unchanged to
 * its onSearchItemClick. It adds no logic of its own, so any filtering belongs in that handler.
 */
package com.miui.earthquakewarning.ui;

import com.miui.earthquakewarning.model.SaveAreaResult;

/**
 * Routes search-result item clicks to the search-item handler, not to the subscribed-item handler.
 */
public final class AreaSearchItemClickListener implements EarthquakeWarningSubscribeAreaActivity.ClickListener {
    public final EarthquakeWarningSubscribeAreaActivity activity;

    public AreaSearchItemClickListener(EarthquakeWarningSubscribeAreaActivity activity) {
        this.activity = activity;
    }

    @Override  // com.miui.earthquakewarning.ui.EarthquakeWarningSubscribeAreaActivity.ClickListener
    public final void onItemClick(SaveAreaResult result, int position, boolean z) {
        this.activity.onSearchItemClick(result, position, z);
    }
}
