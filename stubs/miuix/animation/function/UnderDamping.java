// Stand-in for the maker's miuix underdamped spring, written from its callers in this tree.
package miuix.animation.function;

/** Offset of a spring with damping ratio zeta below 1. */
public class UnderDamping {
    private final double omega, zeta, x0, v0;

    public UnderDamping(double omega, double zeta, double x0, double v0) {
        this.omega = omega;
        this.zeta = zeta;
        this.x0 = x0;
        this.v0 = v0;
    }

    public static double a(UnderDamping f, double t) {
        double wd = f.omega * Math.sqrt(1 - f.zeta * f.zeta);
        return Math.exp(-f.zeta * f.omega * t)
                * (f.x0 * Math.cos(wd * t) + (f.v0 + f.zeta * f.omega * f.x0) / wd * Math.sin(wd * t));
    }
}
