/*
 * Adapts a CriticalDamping instance to the Function interface: each apply call passes its input,
 * along with the stored instance, to the static CriticalDamping.a.
 */
package app.damping;

import miuix.animation.function.CriticalDamping;
import miuix.animation.function.Function;

public final class CriticalDampingFunction implements Function {
    public final CriticalDamping criticalDamping;

    public CriticalDampingFunction(CriticalDamping criticalDamping) {
        this.criticalDamping = criticalDamping;
    }

    @Override
    public final double apply(double input) {
        return CriticalDamping.a(this.criticalDamping, input);
    }
}
