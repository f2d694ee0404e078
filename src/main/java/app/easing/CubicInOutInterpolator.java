/*
 * Uses a cubic ease-in on the first half and a mirrored cubic on the second. For example, t = 0.5
 * gives t2 = 1 and t3 = -1, so the result is (−1 + 2) × 0.5 = 0.5.
 */
package app.easing;

import android.view.animation.Interpolator;

public class CubicInOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float t2 = 2.0f * t;
        if (t2 < 1.0f) {
            return 0.5f * t2 * t2 * t2;
        }
        float t3 = t2 - 2.0f;
        return ((t3 * t3 * t3) + 2.0f) * 0.5f;
    }
}
