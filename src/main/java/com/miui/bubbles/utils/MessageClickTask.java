/*
 * Captures a Bubble at construction and hands that same reference to
 * BubbleMessageTrackUtil.runBubbleMessageClickTrack when run.
 */
package com.miui.bubbles.utils;

import com.miui.bubbles.Bubble;

public final class MessageClickTask implements Runnable {
    public final Bubble bubble;

    public MessageClickTask(Bubble bubble) {
        this.bubble = bubble;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BubbleMessageTrackUtil.runBubbleMessageClickTrack(this.bubble);
    }
}
