/*
 * Idle-queue callback wrapping a UniversalPreferenceActivity; queueIdle defers to trackActivation,
 * whose false result removes this handler once activation has been tracked.
 */
package com.miui.networkassistant.ui.base;

import android.os.MessageQueue;

public final class UniversalPreferenceIdleHandler implements MessageQueue.IdleHandler {
    public final UniversalPreferenceActivity activity;

    public UniversalPreferenceIdleHandler(UniversalPreferenceActivity universalPreferenceActivity) {
        this.activity = universalPreferenceActivity;
    }

    public final boolean queueIdle() {
        return UniversalPreferenceActivity.trackActivation(this.activity);
    }
}
