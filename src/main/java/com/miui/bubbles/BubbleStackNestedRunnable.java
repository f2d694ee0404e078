/*
 * Defers NestedListener.onNestedBubble for one bubble; the listener and bubble are bound together
 * at construction, so the later call uses that pair.
 */
package com.miui.bubbles;

public final class BubbleStackNestedRunnable implements Runnable {
    public final NestedListener listener;
    public final Bubble bubble;


    public BubbleStackNestedRunnable(NestedListener nestedListener, Bubble bubble) {
        this.listener = nestedListener;
        this.bubble = bubble;
    }

    @Override
    public final void run() {
        this.listener.onNestedBubble(this.bubble);
    }
}
