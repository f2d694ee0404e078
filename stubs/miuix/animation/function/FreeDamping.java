// Stand-in for the maker's miuix friction decay, written from its callers in this tree.
package miuix.animation.function;

/** Position under friction k: x0 + v0 / k (1 - e^(-k t)). */
public class FreeDamping {
    private final double k, x0, v0;

    public FreeDamping(double k, double x0, double v0) {
        this.k = k;
        this.x0 = x0;
        this.v0 = v0;
    }

    public static double a(FreeDamping f, double t) {
        return f.x0 + f.v0 / f.k * (1 - Math.exp(-f.k * t));
    }
}
