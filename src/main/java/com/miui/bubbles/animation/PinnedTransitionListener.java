/*
 * Listener for the pinned-app slide-in: the icon becomes visible as soon as the animation begins,
 * and is marked PINNED and re-enabled for input only when the animation completes.
 */
package com.miui.bubbles.animation;

import android.view.View;

import com.miui.bubbles.data.EdgeState;
import com.miui.bubbles.views.BubbleImageView;

import miuix.animation.listener.TransitionListener;

class PinnedTransitionListener extends TransitionListener {
    final BubbleImageView iconView;

    PinnedTransitionListener(BubbleImageView bubbleImageView) {
        this.iconView = bubbleImageView;
    }

    @Override
    public void onBegin(Object obj) {
        ((View) this.iconView).setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete(Object obj) {
        this.iconView.setEdgeState(EdgeState.PINNED);
        ((View) this.iconView).setEnabled(true);
    }
}
