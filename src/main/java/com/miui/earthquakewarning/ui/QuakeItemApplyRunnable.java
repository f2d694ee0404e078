/*
 * Defers a call to the static applyQuakeItem with the activity and UserQuakeItem fixed at
 * construction, so the call can be queued. Running it twice applies the same item twice.
 */
package com.miui.earthquakewarning.ui;

import com.miui.earthquakewarning.model.UserQuakeItem;

/**
 * The activity and item are fixed at construction; each run applies that item.
 */
public final class QuakeItemApplyRunnable implements Runnable {
    public final EarthquakeWarningAlertActivity activity;
    public final UserQuakeItem item;

    public QuakeItemApplyRunnable(EarthquakeWarningAlertActivity activity, UserQuakeItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        EarthquakeWarningAlertActivity.applyQuakeItem(this.activity, this.item);
    }
}
