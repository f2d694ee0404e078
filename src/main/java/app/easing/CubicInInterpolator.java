/*
 * Returns t cubed, so the output starts flat at 0 and ends at 1.
 */
package app.easing;

import android.view.animation.Interpolator;

public class CubicInInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return t * t * t;
    }
}
