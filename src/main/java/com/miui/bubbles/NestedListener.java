package com.miui.bubbles;

import com.miui.bubbles.data.EdgeState;
import com.miui.bubbles.views.BubbleImageView;

/**
 * The stack view's task for the end of a bubble's move: where the window can't leave the pinned
 * state the icon docks back at the edge, else the bubble is dismissed a moment later.
 */
public interface NestedListener extends Runnable {
    /** Marks the docked-back icon pinned once its move animation ends. */
    static void updateBubbleImage(BubbleImageView iconView) {
        iconView.setEdgeState(EdgeState.PINNED);
    }

    void onNestedBubble(Bubble bubble);
}
