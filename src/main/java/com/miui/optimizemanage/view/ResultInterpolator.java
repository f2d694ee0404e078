/*
 * Eases out on a quartic curve, 1 − (1 − t)^4: input 0.5 gives 0.9375.
 */
package com.miui.optimizemanage.view;

import android.view.animation.Interpolator;

public class ResultInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return -((input -= 1) * input * input * input - 1);
    }
}
