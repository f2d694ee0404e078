package com.miui.autotask.activity;

/**
 * Runnable that keeps a listener and position and, when run, hands both to
 * BaseSelectActivity.dispatchNotifyItem.
 */
public final class BaseSelectItemRunnable implements Runnable {
    public final BaseSelectActivity listener;
    public final int position;

    public BaseSelectItemRunnable(BaseSelectActivity itemListener, int i) {
        this.listener = itemListener;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.listener.dispatchNotifyItem(this.position);
    }
}
