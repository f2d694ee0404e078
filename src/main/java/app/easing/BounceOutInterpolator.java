/*
 * Builds a bounce curve from four parabolas with coefficient 7.5625. The first rises from 0 to 1.
 * Each later parabola is 1 at both of its boundaries and dips to a shallower minimum: 0.75, then
 * 0.9375, then 0.984375.
 */
package app.easing;

import android.view.animation.Interpolator;

public class BounceOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        if (((double) t) < 0.36363636363636365d) {
            return 7.5625f * t * t;
        }
        if (((double) t) < 0.7272727272727273d) {
            float t2 = (float) (((double) t) - 0.5454545454545454d);
            return (7.5625f * t2 * t2) + 0.75f;
        } else if (((double) t) < 0.9090909090909091d) {
            float t3 = (float) (((double) t) - 0.8181818181818182d);
            return (7.5625f * t3 * t3) + 0.9375f;
        } else {
            // For example, t = 1 gives t4 ≈ 0.04545, so 7.5625 × 0.002066 + 0.984375 = 1.
            float t4 = (float) (((double) t) - 0.9545454545454546d);
            return (7.5625f * t4 * t4) + 0.984375f;
        }
    }
}
