/*
 * Adapts ValueAnimator update callbacks to the header card. Each frame is handed, along with the
 * card given at construction, to the static PowerMainTitleViewHolder.callUpdateFromAnimator.
 */
package com.miui.fenrimex.batteryhistory;

import android.animation.ValueAnimator;

public final class HeaderAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final PowerMainTitleViewHolder headerCard;

    public HeaderAnimatorUpdateListener(PowerMainTitleViewHolder headerCard) {
        this.headerCard = headerCard;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        PowerMainTitleViewHolder.callUpdateFromAnimator(headerCard, valueAnimator);
    }
}
