/*
 * Copies the named values tweened by the scale animation into a BubbleImageView on each frame, and
 * runs the optional callback when the transition completes.
 */
package com.miui.bubbles.animation;

import com.miui.bubbles.views.BubbleImageView;

import java.util.Collection;

import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

class ScaleTransitionListener extends TransitionListener {
    final BubbleImageView iconView;
    final Runnable onCompleteCallback;

    ScaleTransitionListener(BubbleImageView bubbleImageView, Runnable runnable) {
        this.iconView = bubbleImageView;
        this.onCompleteCallback = runnable;
    }

    @Override
    public void onComplete(Object obj) {
        if (this.onCompleteCallback != null) {
            this.onCompleteCallback.run();
        }
    }

    @Override
    public void onUpdate(Object obj, Collection<UpdateInfo> collection) {
        UpdateInfo find = UpdateInfo.findByName(collection, "scale_background_width");
        UpdateInfo find2 = UpdateInfo.findByName(collection, "scale_background_height");
        UpdateInfo find3 = UpdateInfo.findByName(collection, "scale_corner_radius");
        // Width and height are applied only as a pair; if a frame reports just one of them, the
        // size stays unchanged for that frame.
        if (!(find == null || find2 == null)) {
            this.iconView.scaleTo(find.getIntValue(), find2.getIntValue());
        }
        if (find3 != null) {
            this.iconView.setBubbleCornerRadius(find3.getFloatValue());
        }
        // Redraws on every frame, even when none of the three values was reported.
        this.iconView.invalidate();
    }
}
