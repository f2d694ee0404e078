package com.miui.bubbles;

/**
 * Runs BubbleStackView.onStackGone later for the bubble captured here.
 */
public final class BubbleStackGoneRunnable implements Runnable {
    public final Bubble bubble;


    public BubbleStackGoneRunnable(Bubble bubble) {
        this.bubble = bubble;
    }

    @Override
    public final void run() {
        BubbleStackView.onStackGone(this.bubble);
    }
}
