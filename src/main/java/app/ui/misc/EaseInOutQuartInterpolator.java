/*
 * Quartic ease-in-out curve mirrored at the middle: 0.25 maps to 0.03125, 0.5 to 0.5, and 0.75 to
 * 0.96875.
 */
package app.ui.misc;

import android.view.animation.Interpolator;

public class EaseInOutQuartInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float p1) {
        float t = p1 * 2;
        if (t < 1) {
            return 0.5f * t * t * t * t;
        }
        t -= 2;
        return -0.5f * (t * t * t * t - 2);
    }
}
