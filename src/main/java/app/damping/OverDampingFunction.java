/*
 * Adapts an OverDamping instance to the Function interface: each apply call passes its input and
 * the stored instance to OverDamping.a.
 */
package app.damping;

import miuix.animation.function.Function;
import miuix.animation.function.OverDamping;

public final class OverDampingFunction implements Function {
    public final OverDamping overDamping;

    public OverDampingFunction(OverDamping overDamping) {
        this.overDamping = overDamping;
    }

    @Override
    public final double apply(double input) {
        return OverDamping.a(this.overDamping, input);
    }
}
