/*
 * Wraps a static stack-view call as a Runnable so it can be posted; the message view is bound at
 * construction in a final field and never reassigned.
 */
package com.miui.bubbles;

import com.miui.bubbles.views.BubbleMessageView;

/**
 * Runs BubbleStackView.collapseAndHideFlyout later for the message view captured here.
 */
public final class BubbleMessageViewRunnable implements Runnable {
    public final BubbleMessageView messageView;


    public BubbleMessageViewRunnable(BubbleMessageView bubbleMessageView) {
        this.messageView = bubbleMessageView;
    }

    @Override
    public final void run() {
        BubbleStackView.collapseAndHideFlyout(this.messageView);
    }
}
