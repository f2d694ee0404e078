/*
 * Mirrors the bounce-out curve in both axes, computing f(t) = 1 - out(1 - t).
 */
package app.easing;

import android.view.animation.Interpolator;

public class BounceInInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return 1.0f - new BounceOutInterpolator().getInterpolation(1.0f - t);
    }
}
