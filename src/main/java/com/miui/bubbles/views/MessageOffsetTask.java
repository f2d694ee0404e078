/*
 * Captures a message view and a point, so that running the task later calls fadeAt with that point
 * on that view.
 */
package com.miui.bubbles.views;

import android.graphics.PointF;

public final class MessageOffsetTask implements Runnable {
    public final BubbleMessageView messageView;
    public final PointF point;

    public MessageOffsetTask(BubbleMessageView bubbleMessageView, PointF point) {
        this.messageView = bubbleMessageView;
        this.point = point;
    }

    @Override
    public final void run() {
        this.messageView.fadeAt(this.point);
    }
}
