/*
 * Defers a call to handleQuakeItem with the activity and item stored at construction, so the work
 * can be queued and run later on whichever thread runs it.
 */
package com.miui.earthquakewarning.ui;

import com.miui.earthquakewarning.model.UserQuakeItem;

/**
 * The activity and item are fixed at construction, so a later run handles that same item.
 */
public final class QuakeItemRunnable implements Runnable {
    public final EarthquakeWarningAlertActivity activity;
    public final UserQuakeItem item;

    public QuakeItemRunnable(EarthquakeWarningAlertActivity activity, UserQuakeItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        EarthquakeWarningAlertActivity.handleQuakeItem(this.activity, this.item);
    }
}
