/*
 * Resizes a bitmap to an exact width and height, scaling each axis on its own, so the aspect ratio
 * is not kept.
 */
package com.miui.soltezo.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public abstract class BitmapScaler {
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        if (bitmap == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For a 200x100 source and a 100x100 target, scaleX is 0.5 and scaleY is 1.0, which gives
        // a 100x100 result.
        float scaleX = ((float) targetWidth) / ((float) width);
        float scaleY = ((float) targetHeight) / ((float) height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
