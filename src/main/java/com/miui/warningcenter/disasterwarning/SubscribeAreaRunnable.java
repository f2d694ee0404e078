/*
 * Runnable that, when run, calls the static dispatchAdjustMargin on the SearchActionModeCallback
 * it was created with.
 */
package com.miui.warningcenter.disasterwarning;

public final class SubscribeAreaRunnable implements Runnable {
    public final SearchActionModeCallback activity;

    public SubscribeAreaRunnable(SearchActionModeCallback activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SearchActionModeCallback.dispatchAdjustMargin(activity);
    }
}
