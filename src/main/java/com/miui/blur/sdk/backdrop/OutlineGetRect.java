/*
 * Static wrapper that fills outRect with the outline's bounds and returns whether Outline.getRect
 * could do so.
 */
package com.miui.blur.sdk.backdrop;

import android.graphics.Outline;
import android.graphics.Rect;

public abstract class OutlineGetRect {
    public static boolean getRect(Outline outline, Rect outRect) {
        return outline.getRect(outRect);
    }
}
