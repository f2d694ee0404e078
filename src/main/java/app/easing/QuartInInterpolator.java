/*
 * Returns t to the fourth power, flat near 0 and steep near 1.
 */
package app.easing;

import android.view.animation.Interpolator;

public class QuartInInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return t * t * t * t;
    }
}
