// Stand-in for the maker's miuix motion solver, written from its callers in this tree.
package miuix.animation.motion;

import miuix.animation.function.Differentiable;

/** Steps a motion's solution until its speed settles; a motion that never settles has no end. */
public class MotionSolver {
    private static final double STEP = 1 / 60.0, MAX = 60, REST = 1e-3;

    public static double finishTime(BaseMotion motion) {
        Differentiable f = motion.solve();
        for (double t = 0; t <= MAX; t += STEP) {
            if (Math.abs(f.derivative().apply(t)) < REST && Math.abs(f.apply(t + STEP) - f.apply(t)) < REST) return t;
        }
        return Double.POSITIVE_INFINITY;
    }

    public static double stopPosition(BaseMotion motion) {
        double t = finishTime(motion);
        return Double.isInfinite(t) ? Double.NaN : motion.solve().apply(t);
    }

    public static double stopSpeed(BaseMotion motion) {
        double t = finishTime(motion);
        return Double.isInfinite(t) ? Double.NaN : motion.solve().derivative().apply(t);
    }
}
