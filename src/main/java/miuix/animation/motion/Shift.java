/*
 * An instant motion that holds its initial position but reports the speed given at construction as
 * its stop speed, ignoring the initial velocity.
 */
package miuix.animation.motion;

import miuix.animation.function.Constant;
import miuix.animation.function.Differentiable;

public final class Shift extends InstantMotion implements Motion {
    private Differentiable function;
    private final double speed;

    public Shift(double speed) {
        this.speed = speed;
    }

    @Override
    public Differentiable solve() {
        // Built on the first call and cached without a change hook, so the initial position must
        // be set before solving.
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
        return this.speed;
    }
}
