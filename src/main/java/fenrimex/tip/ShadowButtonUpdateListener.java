/*
 * Animator update listener that forwards each frame's ValueAnimator to
 * ShadowButton.onShadowUpdate, so the shadow can follow every animated value.
 */
package fenrimex.tip;

import android.animation.ValueAnimator;

import com.miui.powercenter.view.ShadowButton;

public final class ShadowButtonUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ShadowButton shadowButton;

    public ShadowButtonUpdateListener(ShadowButton shadowButton) {
        this.shadowButton = shadowButton;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        shadowButton.onShadowUpdate(valueAnimator);
    }
}
