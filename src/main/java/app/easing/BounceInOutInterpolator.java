/*
 * Runs bounce-in on the first half and bounce-out on the second, each with its input doubled and
 * its output halved.
 */
package app.easing;

import android.view.animation.Interpolator;

public class BounceInOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        if (t < 0.5f) {
            return new BounceInInterpolator().getInterpolation(t * 2.0f) * 0.5f;
        }
        return (new BounceOutInterpolator().getInterpolation((t * 2.0f) - 1.0f) * 0.5f) + 0.5f;
    }
}
