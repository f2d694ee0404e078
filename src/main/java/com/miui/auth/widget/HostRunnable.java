package com.miui.auth.widget;

/**
 * Runnable that passes its stored host to LockHost.runPendingAction.
 */
public final class HostRunnable implements Runnable {
    public final LockHost host;

    public HostRunnable(LockHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        LockHost.runPendingAction(this.host);
    }
}
