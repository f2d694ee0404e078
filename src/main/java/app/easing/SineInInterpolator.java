/*
 * Computes 1 − cos(t·π/2), a quarter cosine wave that rises from 0 at t = 0 to 1 at t = 1.
 */
package app.easing;

import android.view.animation.Interpolator;

public class SineInInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return (((float) (-Math.cos((double) t * 1.5707963267948966d))) + 1.0f);
    }
}
