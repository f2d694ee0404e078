/*
 * Follows a fixed polynomial, built from a degree and coefficients or taken as given; solve
 * returns it unchanged whatever the initial values.
 */
package miuix.animation.motion;

import miuix.animation.function.Differentiable;
import miuix.animation.function.Polynomial;

public final class PolynomialMotion extends BaseMotion implements Motion {
    private final Differentiable function;

    /**
     * Degree and coefficients go to Polynomial as passed, so their order and meaning are defined
     * there.
     */
    public PolynomialMotion(int highestDegree, double... coefficients) {
        this.function = new Polynomial(highestDegree, coefficients);
    }

    public PolynomialMotion(Polynomial polynomial) {
        this.function = polynomial;
    }

    @Override
    public Differentiable solve() {
        return this.function;
    }
}
