// Stand-in for the maker's miuix polynomial function, written from its callers in this tree.
package miuix.animation.function;

/** c[0] + c[1] x + ... + c[highestDegree] x^highestDegree; missing coefficients are 0. */
public class Polynomial implements Differentiable {
    private final double[] c;

    public Polynomial(int highestDegree, double... coefficients) {
        c = java.util.Arrays.copyOf(coefficients, highestDegree + 1);
    }

    public double apply(double x) {
        double y = 0;
        for (int i = c.length - 1; i >= 0; i--) y = y * x + c[i];
        return y;
    }

    public Function derivative() {
        double[] d = new double[Math.max(1, c.length - 1)];
        for (int i = 1; i < c.length; i++) d[i - 1] = c[i] * i;
        return new Polynomial(d.length - 1, d);
    }
}
