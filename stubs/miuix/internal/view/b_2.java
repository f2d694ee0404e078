// Stand-in for the maker's miuix physics-animated drawable state (short name kept from its caller), written from its callers in this tree.
package miuix.internal.view;

import miuix.animation.physics.DynamicAnimation;

public class b_2 {
    private float mValue;

    /** Takes one animation frame: the value it reached. */
    public static void a(b_2 owner, DynamicAnimation animation, float value, float velocity) {
        owner.mValue = value;
    }
}
