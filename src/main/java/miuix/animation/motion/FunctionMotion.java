/*
 * Wraps a given differentiable function as a motion; solve returns it unchanged and ignores the
 * initial values.
 */
package miuix.animation.motion;

import miuix.animation.function.Differentiable;

public final class FunctionMotion extends BaseMotion implements Motion {
    private final Differentiable function;

    public FunctionMotion(Differentiable function) {
        this.function = function;
    }

    @Override
    public Differentiable solve() {
        return this.function;
    }
}
