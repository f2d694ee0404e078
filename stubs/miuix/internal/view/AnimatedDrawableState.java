// Stand-in for the maker's miuix physics-animated drawable state, written from its callers in this tree.
package miuix.internal.view;

import miuix.animation.physics.DynamicAnimation;

public class AnimatedDrawableState {
    private float mValue;

    /** Takes one animation frame: the value it reached. */
    public static void applyFrame(AnimatedDrawableState owner, DynamicAnimation animation, float value, float velocity) {
        owner.mValue = value;
    }
}
