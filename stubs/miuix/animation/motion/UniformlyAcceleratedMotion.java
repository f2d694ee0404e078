// Stand-in for the maker's miuix constant-acceleration motion, written from its callers in this tree.
package miuix.animation.motion;

import miuix.animation.function.Differentiable;
import miuix.animation.function.Polynomial;

public class UniformlyAcceleratedMotion extends BaseMotion {
    private final double acceleration;

    public UniformlyAcceleratedMotion(double acceleration) {
        this.acceleration = acceleration;
    }

    @Override
    public Differentiable solve() {
        return new Polynomial(2, getInitialX(), getInitialV(), acceleration / 2);
    }
}
