package com.miui.bubbles;

/**
 * Runs BubbleStackView.showFlyoutForBubble later with the stack view and bubble captured together.
 */
public final class BubbleStackBubbleRunnable implements Runnable {
    public final BubbleStackView stackView;
    public final Bubble bubble;


    public BubbleStackBubbleRunnable(BubbleStackView bubbleStackView, Bubble bubble) {
        this.stackView = bubbleStackView;
        this.bubble = bubble;
    }

    @Override
    public final void run() {
        this.stackView.showFlyoutForBubble(this.bubble);
    }
}
