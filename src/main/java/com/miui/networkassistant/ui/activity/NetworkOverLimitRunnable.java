/*
 * Defers a call to NetworkOverLimitActivity.handleRunnable, carrying a string fixed at
 * construction; since the field is final, every run passes that same string.
 */
package com.miui.networkassistant.ui.activity;

public final class NetworkOverLimitRunnable implements Runnable {
    public final NetworkOverLimitActivity activity;
    public final String name;

    public NetworkOverLimitRunnable(NetworkOverLimitActivity networkOverLimitActivity, String str) {
        this.activity = networkOverLimitActivity;
        this.name = str;
    }

    @Override
    public final void run() {
        this.activity.handleRunnable(this.name);
    }
}
