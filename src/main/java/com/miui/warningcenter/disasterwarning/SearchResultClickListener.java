/*
 * Click handler for one row of the area search results, capturing the search adapter, that row's
 * view holder and the AreaModel it shows.
 */
package com.miui.warningcenter.disasterwarning;

import android.view.View;

import com.miui.warningcenter.disasterwarning.model.AreaModel;

public final class SearchResultClickListener implements View.OnClickListener {
    public final WarningCenterDisasterSubscribeAreaActivity.SearchAdapter adapter;
    public final WarningCenterDisasterSubscribeAreaActivity.SearchAdapter.SearchResultItemViewHolder itemHolder;
    public final AreaModel areaModel;

    public SearchResultClickListener(WarningCenterDisasterSubscribeAreaActivity.SearchAdapter adapter, WarningCenterDisasterSubscribeAreaActivity.SearchAdapter.SearchResultItemViewHolder itemHolder, AreaModel areaModel) {
        this.adapter = adapter;
        this.itemHolder = itemHolder;
        this.areaModel = areaModel;
    }

    @Override
    public final void onClick(View view) {
        // The click acts on the area captured when this listener was created, not on whatever the
        // holder shows later.
        WarningCenterDisasterSubscribeAreaActivity.SearchAdapter.dispatchSubscribeClick(adapter, itemHolder, areaModel, view);
    }
}
