/*
 * Builds and draws a smooth-cornered border around a rectangle. updatePath turns the bounds, the
 * radius or per-corner radii and the stroke into a stroke path and a clip path covering the part
 * of the box outside that shape; draw strokes the first and drawClip fills the second with a
 * caller's transfer mode. Setters only store values, so updatePath must run again before drawing.
 */
package ui.border;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;

import miuix.smooth.SmoothCornerPathHelper;

public class SmoothBorder {
    /**
     * When non-null this per-corner array is used and cornerRadius is ignored.
     */
    private float[] cornerRadii;
    private float cornerRadius;
    private Path strokePath;
    private Paint strokePaint;
    private Path clipPath;
    private Paint clipPaint;
    private RectF bounds;
    private SmoothCornerPathHelper smoothHelper;
    private int strokeWidth;
    private int strokeColor;

    public SmoothBorder() {
        strokeWidth = 0;
        strokeColor = 0;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        clipPaint = new Paint(1);
        strokePaint = new Paint(1);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePath = new Path();
        clipPath = new Path();
        smoothHelper = new SmoothCornerPathHelper();
        bounds = new RectF();
    }

    /**
     * Uses the helper's s with the radii array when it is non-null and r with the single radius
     * otherwise, then returns what w produces from outPath and that result.
     */
    private Path buildSmoothPath(Path outPath, RectF bounds,
                                 float[] radii, float radius,
                                 float delta, float maxInset) {
        SmoothCornerPathHelper.b_2 builder;
        if (radii == null) {
            builder = smoothHelper.r(bounds, radius, delta, maxInset);
        } else {
            builder = smoothHelper.s(bounds, radii, delta, maxInset);
        }
        return smoothHelper.w(outPath, builder);
    }

    public void drawClip(Canvas canvas, Xfermode xfermode) {
        // Cleared after the draw so later uses of clipPaint don't keep the mode.
        clipPaint.setXfermode(xfermode);
        canvas.drawPath(clipPath, clipPaint);
        clipPaint.setXfermode(null);
    }

    public void draw(Canvas canvas) {
        // Draws only when width, paint alpha and color alpha are all nonzero, the same test that
        // adds half the stroke to the inset.
        if (strokeWidth != 0) {
            if (strokePaint.getAlpha() != 0) {
                if (0 != Color.alpha(strokeColor)) {
                    canvas.save();
                    strokePaint.setStrokeWidth(strokeWidth);
                    strokePaint.setColor(strokeColor);
                    canvas.drawPath(strokePath, strokePaint);
                    canvas.restore();
                }
            }
        }
    }

    public float[] getCornerRadii() {
        return cornerRadii;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public Path getOutlinePath(Rect rect) {
        // Inset is 0.5 plus half a visible stroke: width 4 gives 2.5, while zero width or zero
        // alpha keeps 0.5. The rect is not widened as in updatePath.
        float bias = 0.5F;
        if (strokeWidth != 0) {
            if (strokePaint.getAlpha() != 0) {
                if (0 != Color.alpha(strokeColor)) bias += (float) strokeWidth / 2.0F;
            }
        }
        Path path = new Path();
        RectF bounds = new RectF(rect);
        return buildSmoothPath(path, bounds, cornerRadii, cornerRadius, bias, bias);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void updatePath(Rect rect) {
        // Widens the rect half a pixel per side: (0,0,100,50) becomes (-0.5,-0.5,100.5,50.5).
        bounds.set((float) rect.left - 0.5F, (float) rect.top - 0.5F,
                (float) rect.right + 0.5F, (float) rect.bottom + 0.5F);
        float bias = 0.5F;
        if (strokeWidth != 0) {
            if (strokePaint.getAlpha() != 0) {
                if (0 != Color.alpha(strokeColor)) bias += (float) strokeWidth / 2.0F;
            }
        }

        strokePath = buildSmoothPath(strokePath, bounds, cornerRadii, cornerRadius, bias, bias);
        if (clipPath != null) {
            clipPath.reset();
        } else {
            clipPath = new Path();
        }

        clipPath.addRect(bounds, Path.Direction.CW);
        // Subtracting the smooth shape leaves only the region between it and the widened box.
        clipPath.op(strokePath, Path.Op.DIFFERENCE);
    }

    public void setAlpha(int alpha) {
        strokePaint.setAlpha(alpha);
    }

    public void setCornerRadii(float[] radii) {
        cornerRadii = radii;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }
}
