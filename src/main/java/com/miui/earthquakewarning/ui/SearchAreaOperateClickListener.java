/*
 * Forwards a click on a search-result row to the adapter's dispatchSearchItemClick. It passes the
 * SaveAreaResult and position captured when the listener was made, plus the clicked view. A new
 * listener is made for each bound row.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

import com.miui.earthquakewarning.model.SaveAreaResult;

/**
 * The position is fixed when the listener is created, so it is the index at bind time, not at
 * click time.
 */
public final class SearchAreaOperateClickListener implements View.OnClickListener {
    public final SaveAreaResult result;
    public final int position;
    public final EarthquakeWarningSubscribeAreaActivity.EarthquakeWarningSearchAreaAdapter adapter;

    public SearchAreaOperateClickListener(EarthquakeWarningSubscribeAreaActivity.EarthquakeWarningSearchAreaAdapter adapter, SaveAreaResult result, int position) {
        this.adapter = adapter;
        this.result = result;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.dispatchSearchItemClick(this.result, this.position, view);
    }
}
