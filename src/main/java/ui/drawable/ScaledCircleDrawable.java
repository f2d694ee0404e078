/*
 * A Drawable whose circle radius follows setScale and whose ring alpha changes only at two exact
 * fill alpha values. draw computes the centre and radius from the bounds each time. setAlpha and
 * setColorFilter act on the fill paint, and the ring paint gets alpha only through the thresholds.
 */
package ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a filled circle centred in the bounds and scaled by scale, with an optional ring inside
 * it.
 */
public class ScaledCircleDrawable extends Drawable {
    /**
     * Fill alpha values that switch the ring alpha to firstAlphaValue or secondAlphaValue; they
     * are used only when a ring exists.
     */
    private int firstAlphaThreshold;
    private int secondAlphaThreshold;
    private int firstAlphaValue;
    private int secondAlphaValue;
    /**
     * Multiplies half of the shorter side, so 1 draws the circle just inside the bounds.
     */
    private float scale = 1.0F;
    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    private boolean hasStroke;

    public ScaledCircleDrawable(int fillColor, int firstAlphaThreshold, int secondAlphaThreshold) {
        // Stroke colour 0, so the thresholds are stored but setAlpha only changes the fill.
        this(fillColor, firstAlphaThreshold, secondAlphaThreshold, 0, 0, 0);
    }

    public ScaledCircleDrawable(int fillColor, int firstAlphaThreshold, int secondAlphaThreshold, int strokeColor, int firstAlphaValue,
                                  int secondAlphaValue) {
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setColor(fillColor);
        this.firstAlphaThreshold = firstAlphaThreshold;
        this.secondAlphaThreshold = secondAlphaThreshold;
        // Stroke colour 0 means no ring. The three-argument constructor passes 0, so it never
        // draws one.
        this.hasStroke = strokeColor != 0;
        if (this.hasStroke) {
            this.strokePaint.setAntiAlias(true);
            this.strokePaint.setColor(strokeColor);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            // A 2 px stroke width, matching the 2 px inset used in draw.
            this.strokePaint.setStrokeWidth(2.0f);
        }
        this.firstAlphaValue = firstAlphaValue;
        this.secondAlphaValue = secondAlphaValue;
    }

    /**
     * Takes effect at the next draw.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        // The centres are integers: bounds 0..101 give a centreX of 50, not 50.5.
        int centerX = (rect.right + rect.left) / 2;
        int centerY = (rect.top + rect.bottom) / 2;
        // Integer division runs before the float cast, so bounds of 101x61 give a radius of 30,
        // not 30.5.
        float radius = (float) (Math.min(rect.right - rect.left, rect.bottom - rect.top) / 2);
        // Example: 100x100 bounds at scale 0.5 give a fill radius of 50 * 0.5 - 1 = 24, and at
        // scale 1 a radius of 49.
        canvas.drawCircle((float) centerX, (float) centerY, radius * this.scale - 1.0f, this.fillPaint);
        if (this.hasStroke) {
            // The ring's centre line is 2 px inside the fill edge and the stroke is 2 px wide, so
            // the ring stays inside the fill.
            canvas.drawCircle((float) centerX, (float) centerY, (radius * this.scale) - 1.0f - 2.0f, this.strokePaint);
        }
    }

    public int getAlpha() {
        // Reports the fill alpha only; the ring's alpha is not reflected.
        return this.fillPaint.getAlpha();
    }

    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    /**
     * The stroke alpha changes only when alpha exactly equals a threshold, and the first threshold
     * is checked first. Any other value leaves the ring's alpha as it was.
     */
    public void setAlpha(int alpha) {
        // Example: with thresholds 255 and 128 and values 200 and 80, setAlpha(128) gives the ring
        // 80, while setAlpha(100) leaves it unchanged.
        this.fillPaint.setAlpha(alpha);
        if (this.hasStroke) {
            if (alpha == this.firstAlphaThreshold) {
                this.strokePaint.setAlpha(this.firstAlphaValue);
                return;
            }
            if (alpha == this.secondAlphaThreshold) {
                this.strokePaint.setAlpha(this.secondAlphaValue);
            }
        }
    }

    /**
     * The filter applies to the fill only, not to the ring.
     */
    public void setColorFilter(ColorFilter colorFilter) {
        this.fillPaint.setColorFilter(colorFilter);
    }
}
