/*
 * Joins an exponential ease-in and ease-out at t = 0.5, where the result is 0.5. Both ends are
 * pinned to exactly 0 and 1, because the formulas only come within about 0.0005 of them.
 */
package app.easing;

import android.view.animation.Interpolator;

public class ExpoInOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        if (t == 0.0f) {
            return 0.0f;
        }
        if (t == 1.0f) {
            return 1.0f;
        }
        float t2 = 2.0f * t;
        if (t2 < 1.0f) {
            return ((float) Math.pow(2.0d, (double) ((t2 - 1.0f) * 10.0f))) * 0.5f;
        }
        return ((float) (-Math.pow(2.0d, (double) ((t2 - 1.0f) * -10.0f)) + 2.0d)) * 0.5f;
    }
}
