package ui.drawable;

import miuix.animation.physics.DynamicAnimation;
import miuix.internal.view.AnimatedDrawableState;

/**
 * Forwards each update, with its value and velocity, to AnimatedDrawableState.applyFrame together with the stored owner.
 */
public final class AnimationUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
    public final AnimatedDrawableState owner;

    public AnimationUpdateListener(AnimatedDrawableState owner) {
        this.owner = owner;
    }

    @Override // miuix.animation.physics.DynamicAnimation.OnAnimationUpdateListener
    public final void onAnimationUpdate(DynamicAnimation dynamicAnimation, float value, float velocity) {
        AnimatedDrawableState.applyFrame(this.owner, dynamicAnimation, value, velocity);
    }
}
