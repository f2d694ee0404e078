package com.miui.bubbles;

import com.miui.bubbles.views.BubbleMessageView;

/**
 * Defers postCollapseFlyoutTask with the stack view and message view that were captured together, so
 * both refer to the same moment.
 */
public final class BubbleStackMessageRunnable implements Runnable {
    public final BubbleStackView stackView;
    public final BubbleMessageView messageView;


    public BubbleStackMessageRunnable(BubbleStackView bubbleStackView, BubbleMessageView bubbleMessageView) {
        this.stackView = bubbleStackView;
        this.messageView = bubbleMessageView;
    }

    @Override
    public final void run() {
        this.stackView.postCollapseFlyoutTask(this.messageView);
    }
}
