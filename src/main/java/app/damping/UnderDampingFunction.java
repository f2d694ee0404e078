/*
 * Adapts an UnderDamping instance to the Function interface: each apply call passes its input and
 * the stored instance to UnderDamping.a.
 */
package app.damping;

import miuix.animation.function.Function;
import miuix.animation.function.UnderDamping;

public final class UnderDampingFunction implements Function {
    public final UnderDamping underDamping;

    public UnderDampingFunction(UnderDamping underDamping) {
        this.underDamping = underDamping;
    }

    @Override
    public final double apply(double input) {
        return UnderDamping.a(this.underDamping, input);
    }
}
