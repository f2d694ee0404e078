/*
 * Computes 1 − (t − 1)⁴, so the curve starts steep at 0 and flattens at 1.
 */
package app.easing;

import android.view.animation.Interpolator;

public class QuartOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float t2 = t - 1.0f;
        return -((t2 * t2 * t2 * t2) - 1.0f);
    }
}
