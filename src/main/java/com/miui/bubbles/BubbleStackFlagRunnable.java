package com.miui.bubbles;

/**
 * Applies the captured flag to the stack view through BubbleStackView.showOrHideBubbleTemporary when run.
 */
public final class BubbleStackFlagRunnable implements Runnable {
    public final BubbleStackView stackView;
    public final boolean flag;


    public BubbleStackFlagRunnable(BubbleStackView bubbleStackView, boolean flag) {
        this.stackView = bubbleStackView;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.stackView.showOrHideBubbleTemporary(this.flag);
    }
}
