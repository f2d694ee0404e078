/*
 * Captures a Bubble and an enabled flag at construction, then passes both, in that order, to
 * BubbleMessageTrackUtil.runBubbleMessageCollapsedTrack when run.
 */
package com.miui.bubbles.utils;

import com.miui.bubbles.Bubble;

public final class MessageCollapsedTask implements Runnable {
    public final Bubble bubble;
    public final boolean enabled;

    public MessageCollapsedTask(Bubble bubble, boolean enabled) {
        this.bubble = bubble;
        this.enabled = enabled;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BubbleMessageTrackUtil.runBubbleMessageCollapsedTrack(this.bubble, this.enabled);
    }
}
