/*
 * Adapts BubbleViewInfoTask.Callback to BubbleData: once a bubble's views are ready, it forwards
 * the context and bubble to bubbleEntryUpdated.
 */
package com.miui.bubbles;

import android.content.Context;

public final class BubbleViewsReadyCallback implements BubbleViewInfoTask.Callback {
    public final BubbleData bubbleData;


    public BubbleViewsReadyCallback(BubbleData bubbleData) {
        this.bubbleData = bubbleData;
    }

    @Override
    public final void onBubbleViewsReady(Context context, Bubble bubble) {
        this.bubbleData.bubbleEntryUpdated(context, bubble);
    }
}
