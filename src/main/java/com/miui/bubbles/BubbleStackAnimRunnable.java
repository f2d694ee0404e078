/*
 * Defers StackViewListener.onStackBubble for one bubble; the listener and bubble are bound
 * together at construction, so the later call uses that pair.
 */
package com.miui.bubbles;

public final class BubbleStackAnimRunnable implements Runnable {
    public final StackViewListener listener;
    public final Bubble bubble;


    public BubbleStackAnimRunnable(StackViewListener stackViewListener, Bubble bubble) {
        this.listener = stackViewListener;
        this.bubble = bubble;
    }

    @Override
    public final void run() {
        this.listener.onStackBubble(this.bubble);
    }
}
