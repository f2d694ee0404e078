/*
 * Squares t, so the output accelerates from 0 to 1.
 */
package app.easing;

import android.view.animation.Interpolator;

public class QuadInInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return t * t;
    }
}
