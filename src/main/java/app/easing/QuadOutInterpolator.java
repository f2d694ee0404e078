/*
 * Computes −t(t − 2) = 2t − t², which decelerates from 0 to 1.
 */
package app.easing;

import android.view.animation.Interpolator;

public class QuadOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return (-t) * (t - 2.0f);
    }
}
