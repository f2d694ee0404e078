/*
 * Returns a tenth of the current screen height in pixels, as a double: a 2400-pixel screen gives
 * 240.0, and dividing by 10.0 keeps the fraction.
 */
package com.miui.norlania;

import com.miui.securitycenter.Application;

/**
 * How far the phone manager's content slides in from below, and out again: a tenth of the
 * screen's height.
 */
public abstract class AnimDistanceProvider {
    public static double getDistance() {
        return Application.getAppResources().getDisplayMetrics().heightPixels / 10.0;
    }
}
