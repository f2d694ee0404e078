/*
 * Bridges the message-queue idle callback to TrafficSortedActivity.trackActiveOnIdle; queueIdle
 * returns that method's result, false, so the queue drops this handler after one run.
 */
package com.miui.networkassistant.ui.activity;

import android.os.MessageQueue;

public final class TrafficSortedIdleHandler implements MessageQueue.IdleHandler {
    public final TrafficSortedActivity activity;

    public TrafficSortedIdleHandler(TrafficSortedActivity trafficSortedActivity) {
        this.activity = trafficSortedActivity;
    }

    public final boolean queueIdle() {
        return TrafficSortedActivity.trackActiveOnIdle(this.activity);
    }
}
