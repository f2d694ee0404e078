/*
 * Defers NestedListener.updateBubbleImage for one image view, which is fixed at construction and
 * passed unchanged when the runnable runs.
 */
package com.miui.bubbles;

import com.miui.bubbles.views.BubbleImageView;

public final class BubbleImageViewUpdateRunnable implements Runnable {
    public final BubbleImageView imageView;


    public BubbleImageViewUpdateRunnable(BubbleImageView bubbleImageView) {
        this.imageView = bubbleImageView;
    }

    @Override
    public final void run() {
        NestedListener.updateBubbleImage(this.imageView);
    }
}
