/*
 * Samples pixels of the first plane of an `Image` around each given point and classifies each
 * point as bright (0) or dark (1) by its mean channel level. `classifyPoints` stores the plane,
 * buffer and strides in static fields, and `isRegionClear` reads the strides from them, so
 * `classifyPoints` must run first.
 */
package pridazo.util;

import android.media.Image;
import android.util.Log;

import com.miui.pridazo.services.AntiPridazoManager;

import java.nio.ByteBuffer;

public abstract class BitmapHelper {
    public static Image.Plane plane;
    public static ByteBuffer buffer;
    private static int pixelStride, rowStride;

    public static int[] classifyPoints(Image image, float[] x, float[] y) {

        final Image.Plane[] planes = image.getPlanes();
        plane = planes[0];
        buffer = plane.getBuffer();
        pixelStride = plane.getPixelStride();
        rowStride = plane.getRowStride();

        // Has a fixed 32 slots, so `x` and `y` may hold at most 32 points; slots past `x.length`
        // stay 0.
        int[] result = new int[32];
        for (int i = 0; i < x.length; i++) {
            result[i] = isRegionClear(x[i], y[i], buffer, i);
        }
        // Resets position to 0 and limit to capacity after the positioned reads.
        buffer.clear();
        return result;
    }

    public static int isRegionClear(float cx, float cy, ByteBuffer buffer, int index) {

        final float radius = AntiPridazoManager.ballRadius[index];
        // The box reaches a fixed 35 pixels each way and is clipped to the layout, so cx = 10 with
        // a wide layout gives left = 0 and right = 45.
        float x0 = cx - 35;
        float y0 = cy - 35;
        float x1 = cx + 35;
        float y1 = cy + 35;

        int left = Math.max(0, (int) x0);
        int right = Math.min(AntiPridazoManager.layoutWidth - 1, (int) x1);
        int top = Math.max(0, (int) y0);
        int bottom = Math.min(AntiPridazoManager.layoutHeight - 1, (int) y1);


        int count = 0;
        int pixelCount = 0;
        int r = 0, g = 0, b = 0;

        for (int x = left; x <= right; x++) {
            for (int y = top; y <= bottom; y++) {
                count++;
                // sample every third pixel
                if (count % 3 == 0) {
                    // Byte offset of pixel (x, y) in the plane, built from the strides.
                    int offset = pixelStride * x + rowStride * y;
                    if (offset > buffer.limit()) {
                        Log.e("BitmapHelper", "pixelOffset > buffer.limit()");
                        return 0;
                    }
                    buffer.position(offset);

                    // `getInt` needs four bytes, so pixels near the end are skipped and not
                    // counted.
                    if (buffer.remaining() >= 4) {
                        int pixel = buffer.getInt();
                        r += (pixel >> 16) & 0xFF;
                        g += (pixel >> 8) & 0xFF;
                        b += pixel & 0xFF;
                        pixelCount++;
                    }
                }
            }
        }

        // With no sampled pixel the point counts as dark.
        if (pixelCount == 0) return 1;
        // Example: channel sums giving a mean of 200 return 0, and a mean of 128 returns 1.
        int meanGreyLevel = (r + g + b) / (pixelCount * 3);
        return meanGreyLevel > 128 ? 0 : 1;
    }

}
