/*
 * Evaluates a continued fraction for a given x, using the modified Lentz method, with the n-th
 * terms supplied by the subclass through getA and getB. evaluate multiplies a running estimate by
 * each step's ratio until that ratio is within epsilon of 1. It throws if the estimate becomes
 * infinite or NaN, or if maxIterations is reached.
 */
package math.fraction;

import org.apache.commons.math3.exception.ConvergenceException;
import org.apache.commons.math3.exception.MaxCountExceededException;
import org.apache.commons.math3.exception.util.LocalizedFormats;
import org.apache.commons.math3.util.FastMath;
import org.apache.commons.math3.util.Precision;

public abstract class ContinuedFraction {
    /**
     * getA(0, x) is the leading term. For n from 1, getA and getB give each step's a and b.
     */
    protected abstract double getA(int n, double x);

    protected abstract double getB(int n, double x);

    protected ContinuedFraction() {
    }

    public double evaluate(double x, double epsilon, int maxIterations) {
        double initial = getA(0, x);
        // Values that Precision.equals finds equal to 0 are replaced with 1e-50, so later
        // divisions by them stay finite.
        if (Precision.equals(initial, 0.0d, 1.0E-50d)) {
            initial = 1.0E-50d;
        }
        double dPrev = 0.0d;
        double cPrev = initial;
        double hN = cPrev;
        int n = 1;
        while (n < maxIterations) {
            double a = getA(n, x);
            double b = getB(n, x);
            // dN and cN follow the Lentz recurrences. Results near zero are replaced by 1e-50 so
            // that 1/dN and b/cPrev stay finite.
            double dN = a + (dPrev * b);
            if (Precision.equals(dN, 0.0d, 1.0E-50d)) {
                dN = 1.0E-50d;
            }
            double cN = a + (b / cPrev);
            if (Precision.equals(cN, 0.0d, 1.0E-50d)) {
                cN = 1.0E-50d;
            }
            dN = 1.0d / dN;
            double deltaN = cN * dN;
            hN *= deltaN;
            if (Double.isInfinite(hN)) {
                throw new ConvergenceException(LocalizedFormats.CONTINUED_FRACTION_INFINITY_DIVERGENCE, Double.valueOf(x));
            }
            if (Double.isNaN(hN)) {
                throw new ConvergenceException(LocalizedFormats.CONTINUED_FRACTION_NAN_DIVERGENCE, Double.valueOf(x));
            }
            // With epsilon 1e-10, a deltaN of 1.00000000005 ends the loop, and hN has already been
            // updated by that step.
            if (FastMath.abs(deltaN - 1.0d) < epsilon) {
                break;
            }
            n++;
            dPrev = dN;
            cPrev = cN;
        }
        // n stays below maxIterations only through the break above. Reaching the limit throws, and
        // so does any maxIterations of 1 or less.
        if (n < maxIterations) {
            return hN;
        }
        throw new MaxCountExceededException(LocalizedFormats.NON_CONVERGENT_CONTINUED_FRACTION, Integer.valueOf(maxIterations), Double.valueOf(x));
    }
}
