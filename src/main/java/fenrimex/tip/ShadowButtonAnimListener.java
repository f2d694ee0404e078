/*
 * Animator update listener that forwards each frame's ValueAnimator to ShadowButton.onAnimUpdate,
 * so the button can react to every animated value.
 */
package fenrimex.tip;

import android.animation.ValueAnimator;

import com.miui.powercenter.view.ShadowButton;

public final class ShadowButtonAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final ShadowButton shadowButton;

    public ShadowButtonAnimListener(ShadowButton shadowButton) {
        this.shadowButton = shadowButton;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        shadowButton.onAnimUpdate(valueAnimator);
    }
}
