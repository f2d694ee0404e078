/*
 * Adapts the physics animation update callback to the sliding switch: each frame's animation,
 * value and velocity go to SlidingSwitchHelper.dispatchAnimationUpdate along with the helper held
 * here.
 */
package miuix.slidingwidget.widget;

import miuix.animation.physics.DynamicAnimation;

public final class SlidingAnimationListener implements DynamicAnimation.OnAnimationUpdateListener {
    public final SlidingSwitchHelper helper;

    public SlidingAnimationListener(SlidingSwitchHelper instance) {
        this.helper = instance;
    }

    @Override
    public final void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        SlidingSwitchHelper.dispatchAnimationUpdate(this.helper, animation, value, velocity);
    }
}
