/*
 * A Runnable that calls PatternPasswordView.onResetRunnable with the view it was built with, so
 * that call can run later.
 */
package com.miui.auth.widget;

public final class HostRunnable implements Runnable {
    public final PatternPasswordView host;

    public HostRunnable(PatternPasswordView host) {
        this.host = host;
    }

    @Override
    public final void run() {
        PatternPasswordView.onResetRunnable(this.host);
    }
}
