/*
 * An instant motion that stays at its initial position and ends with its initial velocity.
 */
package miuix.animation.motion;

import miuix.animation.function.Constant;
import miuix.animation.function.Differentiable;

public final class Nil extends InstantMotion {
    private Differentiable function;

    @Override
    public Differentiable solve() {
        // The constant is built on the first solve and cached, and onInitialXChanged is not
        // overridden, so set the initial position before solving.
        if (this.function == null) {
            this.function = new Constant(getInitialX());
        }
        return this.function;
    }

    @Override
    public double stopPosition() {
        return getInitialX();
    }

    @Override
    public double stopSpeed() {
        return getInitialV();
    }
}
