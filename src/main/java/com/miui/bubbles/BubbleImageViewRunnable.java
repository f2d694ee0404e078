/*
 * Defers a call to BubbleStackView.reduceIconAlpha so it can be posted and run later for the image
 * view captured at construction.
 */
package com.miui.bubbles;

import com.miui.bubbles.views.BubbleImageView;

public final class BubbleImageViewRunnable implements Runnable {
    public final BubbleImageView imageView;


    public BubbleImageViewRunnable(BubbleImageView bubbleImageView) {
        this.imageView = bubbleImageView;
    }

    @Override
    public final void run() {
        BubbleStackView.reduceIconAlpha(this.imageView);
    }
}
