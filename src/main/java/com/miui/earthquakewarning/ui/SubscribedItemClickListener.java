/*
 * Implements the subscribe-area activity's ClickListener by calling that activity's
 * onSubscribedItemClick with the same three arguments, unchanged. The flag z therefore carries
 * whatever the list passes in.
 */
package com.miui.earthquakewarning.ui;

import com.miui.earthquakewarning.model.SaveAreaResult;

/**
 * Sends subscribed-list item clicks, with the item, its position and flag, to the subscribed-item
 * handler.
 */
public final class SubscribedItemClickListener implements EarthquakeWarningSubscribeAreaActivity.ClickListener {
    public final EarthquakeWarningSubscribeAreaActivity activity;

    public SubscribedItemClickListener(EarthquakeWarningSubscribeAreaActivity activity) {
        this.activity = activity;
    }

    @Override  // com.miui.earthquakewarning.ui.EarthquakeWarningSubscribeAreaActivity.ClickListener
    public final void onItemClick(SaveAreaResult result, int position, boolean z) {
        this.activity.onSubscribedItemClick(result, position, z);
    }
}
