/*
 * Computes 1 − 2^(−10t). t = 1 is pinned to 1, because the formula gives about 0.999 there.
 */
package app.easing;

import android.view.animation.Interpolator;

public class ExpoOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        if (t == 1.0f) {
            return 1.0f;
        }
        return (float) (-Math.pow(2.0d, (double) (t * -10.0f)) + 1.0d);
    }
}
