/*
 * Wraps one instance call as a Runnable for posting; the stack view is bound at construction in a
 * final field.
 */
package com.miui.bubbles;

/**
 * Runs BubbleStackView.updateBubblesLocationNow later for the captured stack view.
 */
public final class BubbleStackViewRunnable implements Runnable {
    public final BubbleStackView stackView;


    public BubbleStackViewRunnable(BubbleStackView bubbleStackView) {
        this.stackView = bubbleStackView;
    }

    @Override
    public final void run() {
        this.stackView.updateBubblesLocationNow();
    }
}
