/*
 * Returns 2^(10(t − 1)). t = 0 is forced to 0 because the formula gives 2^−10 there.
 */
package app.easing;

import android.view.animation.Interpolator;

public class ExpoInInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        if (t == 0.0f) {
            return 0.0f;
        }
        return (float) Math.pow(2.0d, (double) ((t - 1.0f) * 10.0f));
    }
}
