/*
 * Stateless listener that passes the clicked view to the current-location view holder's static
 * onCurrentLocationClick.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

public final class GameModeEvent implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        EarthquakeWarningSubscribeAreaActivity.EarthquakeWarningSubscribeAreaAdapter.CurrentLocationViewHolder.onCurrentLocationClick(view);
    }
}
