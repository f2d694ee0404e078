// Stand-in for the maker's miuix overdamped spring, written from its callers in this tree.
package miuix.animation.function;

/** Offset of a spring with damping ratio zeta above 1: a sum of two decaying exponentials. */
public class OverDamping {
    private final double r1, r2, c1, c2;

    public OverDamping(double omega, double zeta, double x0, double v0) {
        double s = Math.sqrt(zeta * zeta - 1);
        r1 = -omega * (zeta - s);
        r2 = -omega * (zeta + s);
        c2 = (v0 - r1 * x0) / (r2 - r1);
        c1 = x0 - c2;
    }

    public static double a(OverDamping f, double t) {
        return f.c1 * Math.exp(f.r1 * t) + f.c2 * Math.exp(f.r2 * t);
    }
}
