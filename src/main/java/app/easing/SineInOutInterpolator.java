/*
 * Computes (1 − cos(πt)) / 2, a half cosine wave that goes from 0, through 0.5 at t = 0.5, to 1.
 */
package app.easing;

import android.view.animation.Interpolator;

public class SineInOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return (((float) (Math.cos((double) t * 3.141592653589793d) - 1.0d)) * -0.5f);
    }
}
