/*
 * Static wrapper that removes a path's area from a canvas clip and returns the canvas's result.
 */
package com.miui.soltezo.widget;

import android.graphics.Canvas;
import android.graphics.Path;

public abstract class CanvasClipHelper {
    public static boolean clipOutPath(Canvas canvas, Path path) {
        return canvas.clipOutPath(path);
    }
}
