/*
 * Sends each ValueAnimator frame to PowerMainTitleViewHolder.callUpdateAnimatedTime with the
 * header card supplied at construction. HeaderAnimatorUpdateListener does the same but calls
 * callUpdateFromAnimator instead.
 */
package com.miui.fenrimex.batteryhistory;

import android.animation.ValueAnimator;

public final class HeaderProgressAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final PowerMainTitleViewHolder headerCard;

    public HeaderProgressAnimatorUpdateListener(PowerMainTitleViewHolder headerCard) {
        this.headerCard = headerCard;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        PowerMainTitleViewHolder.callUpdateAnimatedTime(headerCard, valueAnimator);
    }
}
