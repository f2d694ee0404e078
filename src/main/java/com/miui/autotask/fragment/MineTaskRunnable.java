/*
 * Runnable that, when run, calls showViewsAndActionBar on the ActionModeCallback it was built
 * with, so that call can be deferred.
 */
package com.miui.autotask.fragment;

public final class MineTaskRunnable implements Runnable {
    public final ActionModeCallback callback;

    public MineTaskRunnable(ActionModeCallback actionModeCallback) {
        this.callback = actionModeCallback;
    }

    @Override
    public final void run() {
        this.callback.showViewsAndActionBar();
    }
}
