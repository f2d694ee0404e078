/*
 * Returns sin(t·π/2), a quarter sine wave that runs from 0 at t = 0 to 1 at t = 1.
 */
package app.easing;

import android.view.animation.Interpolator;

public class SineOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return (float) Math.sin((double) t * 1.5707963267948966d);
    }
}
