// Stand-in for the maker's miuix animation ease table, written from its callers in this tree.
package miuix.animation.utils;

public class EaseManager {

    public static EaseStyle getStyle(int style, float... factors) {
        return new EaseStyle(style, factors);
    }

    /** Style -2 is a spring (damping, response in seconds); other styles take a duration in ms. */
    public static class EaseStyle {
        public final int style;
        public final float[] factors;

        public EaseStyle(int style, float... factors) {
            this.style = style;
            this.factors = factors;
        }

        private boolean isSpring() {
            return style < 0 && factors.length >= 2;
        }

        public long getDuration() {
            if (isSpring()) return (long) (factors[1] * 1500);
            return factors.length > 0 ? (long) factors[0] : 300;
        }

        /** Progress (0..1, springs may overshoot) at the given fraction of the duration. */
        public float getValue(float fraction) {
            if (fraction >= 1f) return 1f;
            if (!isSpring()) return 1f - (1f - fraction) * (1f - fraction);
            double t = fraction * getDuration() / 1000.0;
            double zeta = Math.max(0.01, factors[0]);
            double omega = 2 * Math.PI / Math.max(0.01, factors[1]);
            if (zeta >= 1) return (float) (1 - (1 + omega * t) * Math.exp(-omega * t));
            double wd = omega * Math.sqrt(1 - zeta * zeta);
            return (float) (1 - Math.exp(-zeta * omega * t)
                    * (Math.cos(wd * t) + zeta * omega / wd * Math.sin(wd * t)));
        }
    }
}
