/*
 * Uses a quadratic ease-in on the first half and an ease-out on the second. For example, t = 1
 * gives t3 = 1, so the result is (1 × −1 − 1) × −0.5 = 1.
 */
package app.easing;

import android.view.animation.Interpolator;

public class QuadInOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float t2 = 2.0f * t;
        if (t2 < 1.0f) {
            return 0.5f * t2 * t2;
        }
        float t3 = t2 - 1.0f;
        return ((t3 * (t3 - 2.0f)) - 1.0f) * -0.5f;
    }
}
