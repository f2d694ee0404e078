/*
 * Idle-queue callback that hands its captured UniversalFragmentActivity to trackActivation; that
 * method returns false, so the handler is removed after its first run.
 */
package com.miui.networkassistant.ui.base;

import android.os.MessageQueue;

public final class UniversalFragmentIdleHandler implements MessageQueue.IdleHandler {
    public final UniversalFragmentActivity activity;

    public UniversalFragmentIdleHandler(UniversalFragmentActivity universalFragmentActivity) {
        this.activity = universalFragmentActivity;
    }

    public final boolean queueIdle() {
        return UniversalFragmentActivity.trackActivation(this.activity);
    }
}
