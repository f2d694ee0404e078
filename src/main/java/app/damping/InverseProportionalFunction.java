/*
 * Adapts an InverseProportional instance to the Function interface: each apply call hands its
 * input, together with the stored instance, to the static InverseProportional.a.
 */
package app.damping;

import miuix.animation.function.Function;
import miuix.animation.function.InverseProportional;

public final class InverseProportionalFunction implements Function {
    public final InverseProportional inverseProportional;

    public InverseProportionalFunction(InverseProportional inverseProportional) {
        this.inverseProportional = inverseProportional;
    }

    @Override
    public final double apply(double input) {
        return InverseProportional.a(this.inverseProportional, input);
    }
}
