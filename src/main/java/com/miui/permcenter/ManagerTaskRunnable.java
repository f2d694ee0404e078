/*
 * Runnable whose only work is calling PackageAddedBroadcastReject.refresh().
 */
package com.miui.permcenter;

public final class ManagerTaskRunnable implements Runnable {
    public ManagerTaskRunnable() {
    }

    @Override
    public final void run() {
        PackageAddedBroadcastReject.refresh();
    }
}
