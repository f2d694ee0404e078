/*
 * Returns t to the fifth power, flat near 0 and steep near 1.
 */
package app.easing;

import android.view.animation.Interpolator;

public class QuintInInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return t * t * t * t * t;
    }
}
