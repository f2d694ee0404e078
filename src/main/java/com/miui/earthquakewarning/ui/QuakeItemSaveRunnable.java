/*
 * When run, calls processQuakeItem on the item given at construction, so the call can be handed to
 * another thread or queue.
 */
package com.miui.earthquakewarning.ui;

import com.miui.earthquakewarning.model.UserQuakeItem;

/**
 * Holds only the item, with no activity reference, and calls the static processor.
 */
public final class QuakeItemSaveRunnable implements Runnable {
    public final UserQuakeItem item;

    public QuakeItemSaveRunnable(UserQuakeItem item) {
        this.item = item;
    }

    @Override
    public final void run() {
        EarthquakeWarningAlertActivity.processQuakeItem(this.item);
    }
}
