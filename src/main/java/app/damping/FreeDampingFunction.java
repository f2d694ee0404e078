/*
 * Adapts a FreeDamping instance to the Function interface: each apply call passes its input and
 * the stored instance to FreeDamping.a.
 */
package app.damping;

import miuix.animation.function.FreeDamping;
import miuix.animation.function.Function;

public final class FreeDampingFunction implements Function {
    public final FreeDamping freeDamping;

    public FreeDampingFunction(FreeDamping freeDamping) {
        this.freeDamping = freeDamping;
    }

    @Override
    public final double apply(double input) {
        return FreeDamping.a(this.freeDamping, input);
    }
}
