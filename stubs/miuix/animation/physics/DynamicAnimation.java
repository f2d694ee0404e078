// Stand-in for the maker's miuix physics animation type, written from its callers in this tree.
package miuix.animation.physics;

public abstract class DynamicAnimation {
    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(DynamicAnimation animation, float value, float velocity);
    }
}
