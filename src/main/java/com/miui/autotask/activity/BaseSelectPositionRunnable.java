/*
 * Captures an activity and a fixed position at construction; every run calls that activity's
 * dispatchNotifyItem with the same saved position, so the notification can be deferred.
 */
package com.miui.autotask.activity;

public final class BaseSelectPositionRunnable implements Runnable {
    public final BaseSelectActivity activity;
    public final int position;

    public BaseSelectPositionRunnable(BaseSelectActivity baseSelectActivity, int i) {
        this.activity = baseSelectActivity;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.dispatchNotifyItem(this.position);
    }
}
