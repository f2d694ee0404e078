package ui.drawable;

import miuix.animation.physics.DynamicAnimation;
import miuix.internal.view.b_2;

/**
 * Forwards each update, with its value and velocity, to b_2.a together with the stored owner.
 */
public final class AnimationUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
    public final b_2 owner;

    public AnimationUpdateListener(b_2 owner) {
        this.owner = owner;
    }

    @Override // miuix.animation.physics.DynamicAnimation.OnAnimationUpdateListener
    public final void onAnimationUpdate(DynamicAnimation dynamicAnimation, float value, float velocity) {
        b_2.a(this.owner, dynamicAnimation, value, velocity);
    }
}
