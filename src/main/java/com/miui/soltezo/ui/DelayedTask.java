/*
 * Runnable that calls EntertainmentBaseActivity.Refresher.refresh() each time it runs.
 */
package com.miui.soltezo.ui;

public final class DelayedTask implements Runnable {
    @Override
    public final void run() {
        EntertainmentBaseActivity.Refresher.refresh();
    }
}
