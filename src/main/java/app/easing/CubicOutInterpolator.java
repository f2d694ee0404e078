/*
 * Computes (t − 1)³ + 1, which starts steep at 0 and flattens out as it reaches 1.
 */
package app.easing;

import android.view.animation.Interpolator;

public class CubicOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float t2 = t - 1.0f;
        return (t2 * t2 * t2) + 1.0f;
    }
}
