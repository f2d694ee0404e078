// Stand-in for the maker's miuix smooth-corner path helper (member short names kept from its callers), written from its callers in this tree.
package miuix.smooth;

import android.graphics.Path;
import android.graphics.RectF;

public class SmoothCornerPathHelper {
    /** A rectangle with its corner radii (top-left, top-right, bottom-right, bottom-left, x and y each). */
    public static class b_2 {
        final RectF rect;
        final float[] radii;

        b_2(RectF rect, float[] radii) {
            this.rect = new RectF(rect);
            this.radii = radii;
        }
    }

    /** Corners of one radius; delta and maxInset shape the corner curve, here a plain arc. */
    public b_2 r(RectF bounds, float radius, float delta, float maxInset) {
        float[] radii = new float[8];
        java.util.Arrays.fill(radii, radius);
        return s(bounds, radii, delta, maxInset);
    }

    public b_2 s(RectF bounds, float[] radii, float delta, float maxInset) {
        float max = Math.min(bounds.width(), bounds.height()) / 2f;
        float[] r = new float[8];
        for (int i = 0; i < 8; i++) r[i] = Math.max(0f, Math.min(radii[Math.min(i, radii.length - 1)], max));
        return new b_2(bounds, r);
    }

    /** Writes the shape into path (a new one when null) and returns it. */
    public Path w(Path path, b_2 shape) {
        if (path == null) path = new Path();
        path.reset();
        path.addRoundRect(shape.rect, shape.radii, Path.Direction.CW);
        return path;
    }
}
