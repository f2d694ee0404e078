/*
 * Static wrapper that sets the given BlendMode on a Paint through Paint.setBlendMode.
 */
package com.miui.blur.sdk.backdrop;

import android.graphics.BlendMode;
import android.graphics.Paint;

public abstract class PaintSetBlendMode {
    public static void setBlendMode(Paint instance, BlendMode blendMode) {
        instance.setBlendMode(blendMode);
    }
}
