// Stand-in for the maker's miuix critically damped spring, written from its callers in this tree.
package miuix.animation.function;

/** Offset x(t) = (x0 + (v0 + w x0) t) e^(-w t). */
public class CriticalDamping {
    private final double omega, x0, v0;

    public CriticalDamping(double omega, double x0, double v0) {
        this.omega = omega;
        this.x0 = x0;
        this.v0 = v0;
    }

    public static double a(CriticalDamping f, double t) {
        return (f.x0 + (f.v0 + f.omega * f.x0) * t) * Math.exp(-f.omega * t);
    }
}
