/*
 * Static wrapper that returns an Outline's corner radius through Outline.getRadius.
 */
package com.miui.blur.sdk.backdrop;

import android.graphics.Outline;

public abstract class OutlineGetRadius {
    public static float getRadius(Outline instance) {
        return instance.getRadius();
    }
}
