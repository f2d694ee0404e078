// Stand-in for the maker's miuix inverse proportion, written from its callers in this tree.
package miuix.animation.function;

/** y = k / (x + b). */
public class InverseProportional {
    private final double k, b;

    public InverseProportional(double k, double b) {
        this.k = k;
        this.b = b;
    }

    public static double a(InverseProportional f, double x) {
        return f.k / (x + f.b);
    }
}
