package com.miui.bubbles.views;

/**
 * Runnable that calls BubbleMessageView.collapseFromTimeout on the stored view.
 */
public final class MessageTask implements Runnable {
    public final BubbleMessageView messageView;

    public MessageTask(BubbleMessageView bubbleMessageView) {
        this.messageView = bubbleMessageView;
    }

    @Override
    public final void run() {
        this.messageView.collapseFromTimeout();
    }
}
