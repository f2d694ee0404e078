/*
 * Pushes each frame of the shadow fade into the icon view; it watches only the shadow_alpha value
 * and does nothing on begin or completion.
 */
package com.miui.bubbles.animation;

import com.miui.bubbles.views.BubbleImageView;

import java.util.Collection;

import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

class ShadowTransitionListener extends TransitionListener {
    final BubbleImageView iconView;

    ShadowTransitionListener(BubbleImageView bubbleImageView) {
        this.iconView = bubbleImageView;
    }

    @Override
    public void onUpdate(Object target, Collection<UpdateInfo> updateInfoList) {
        UpdateInfo shadowAlpha = UpdateInfo.findByName(updateInfoList, "shadow_alpha");
        // Frames without a shadow_alpha entry are skipped, which leaves the last applied alpha in
        // place.
        if (shadowAlpha != null) {
            this.iconView.setShadowAlpha(shadowAlpha.getFloatValue());
        }
    }
}
