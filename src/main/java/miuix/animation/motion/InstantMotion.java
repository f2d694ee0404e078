/*
 * Base for motions that end at once: finishTime is fixed at zero and cannot be overridden.
 */
package miuix.animation.motion;

public abstract class InstantMotion extends BaseMotion implements Motion {
    @Override
    public final double finishTime() {
        return 0.0d;
    }
}
