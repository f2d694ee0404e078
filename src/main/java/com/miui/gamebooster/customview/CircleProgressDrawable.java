/*
 * Drawable that paints one of three looks, chosen by an integer mode: a centered bitmap, a
 * centered bottom bitmap, or a ring progress indicator with that bottom bitmap and a row of
 * vertical tick marks inside it. Dimensions and the progress color are read from resources once,
 * in the constructor, and setLayoutStyle can later swap the tick lengths. setProgress, setMode and
 * setLayoutStyle request a redraw. The bitmap setters only store the bitmap, so a new bitmap
 * appears at the next redraw someone else triggers.
 */
package com.miui.gamebooster.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import com.miui.securitycenter.R;

public class CircleProgressDrawable extends Drawable {
    private Bitmap centerBitmap;
    private Bitmap bottomBitmap;
    private Paint paint;
    private Path path;
    /**
     * Fraction of the ring to fill. It is multiplied by 360 at draw time, so 0.25 gives a
     * 90-degree arc and 1.0 gives a full circle.
     */
    private float progress;
    private float strokeWidth;
    private Resources resources;
    /**
     * Selects the draw path: 0 draws the center bitmap, 1 the bottom bitmap, 2 the ring progress.
     * Any other value makes draw paint nothing.
     */
    private int mode = 0;
    private float longTickSize;
    private float mediumTickSize;
    private float shortTickSize;
    /**
     * Space between neighbouring ticks. Each tick pair is stepped outward from the center by
     * strokeWidth plus this gap.
     */
    private float tickGap;
    private int progressColor;

    public CircleProgressDrawable(Context context) {
        resources = context.getResources();
        progressColor = resources.getColor(R.color.normal_ring_progress_color);
        strokeWidth = resources.getDimensionPixelSize(R.dimen.ring_progress_width);
        longTickSize = resources.getDimensionPixelSize(R.dimen.long_tick_size);
        mediumTickSize = resources.getDimensionPixelSize(R.dimen.medium_tick_size);
        shortTickSize = resources.getDimensionPixelSize(R.dimen.short_tick_size);
        tickGap = resources.getDimensionPixelSize(R.dimen.tick_gap);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // Round caps apply both to the ends of the progress arc and to every tick line, since they
        // share this paint.
        paint.setStrokeCap(Paint.Cap.ROUND);
        path = new Path();
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void draw(Canvas canvas) {
        switch (mode) {
            case 0:
                drawCenterBitmap(canvas);
                break;
            case 1:
                drawBottomBitmap(canvas);
                break;
            case 2:
                drawRingProgress(canvas);
                break;
        }
    }

    private void drawCenterBitmap(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        Rect bounds = getBounds();

        if (null != centerBitmap) {
            // The difference is halved in int arithmetic before it becomes a float. For example,
            // 100 px bounds and a 41 px bitmap give x = 29, not 29.5.
            float bitmapX = (bounds.width() - centerBitmap.getWidth()) / 2;
            float bitmapY = (bounds.height() - centerBitmap.getHeight()) / 2;

            canvas.drawBitmap(centerBitmap, bitmapX, bitmapY, paint);
        }
    }

    private void drawRingProgress(Canvas canvas) {
        // Fills the whole canvas with a resource color before the ring is drawn.
        canvas.drawColor(resources.getColor(R.color.invalid_color));
        float canvasSize;
        Rect bounds = getBounds();
        float ringSize = Math.min(bounds.width(), bounds.height());
        // The radius is inset by half a stroke because the stroke is centered on the oval's edge.
        // For example, 200x160 bounds with a 10 px stroke give radius 75, a 150 px oval at left 25
        // and top 5, and a stroke that reaches exactly the 160 px side.
        float ringRadius = (ringSize - strokeWidth) / 2;

        canvasSize = ringRadius * 2;
        float left = (bounds.width() - canvasSize) / 2;
        float top = (bounds.height() - canvasSize) / 2;
        RectF oval = new RectF(left, top, left + canvasSize, top + canvasSize);

        paint.setColor(resources.getColor(R.color.real_time_delay_circle_bg));
        paint.setStrokeWidth(strokeWidth);
        // The full background circle is drawn first, so the progress arc painted afterwards sits
        // on top of it.
        canvas.drawArc(oval, 0, 360, false, paint);

        if (null != bottomBitmap) {
            float bitmapX = (bounds.width() - bottomBitmap.getWidth()) / 2;
            float bitmapY = (bounds.height() - bottomBitmap.getHeight()) / 2;

            canvas.drawBitmap(bottomBitmap, bitmapX, bitmapY, paint);
        }

        int progressAngle = (int) (progress * 360);

        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        // The arc starts at -90 degrees, which is the top, and sweeps clockwise by the truncated
        // angle. Progress 0.5 gives 180 degrees and ends at the bottom.
        canvas.drawArc(oval, -90, progressAngle, false, paint);

        // The path is rebuilt on every draw from the current bounds and tick sizes, so tick sizes
        // changed by setLayoutStyle show at the next draw.
        buildTickPath();

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    private void drawBottomBitmap(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        Rect bounds = getBounds();

        if (null != bottomBitmap) {
            float bitmapX = (bounds.width() - bottomBitmap.getWidth()) / 2;
            float bitmapY = (bounds.height() - bottomBitmap.getHeight()) / 2;

            canvas.drawBitmap(bottomBitmap, bitmapX, bitmapY, paint);
        }
    }

    /**
     * Builds five vertical lines. A long line sits at the horizontal center, then a medium pair
     * and a short pair mirror it to the left and right, each pair stepped further out by
     * strokeWidth plus tickGap. Each line is vertically centered by starting it at (height -
     * length) / 2. With a 10 px stroke and a 4 px gap, the pairs sit 14 px and 28 px from the
     * center, leaving 4 px between the stroked edges.
     */
    private void buildTickPath() {
        path.reset();

        int canvasCenter = getBounds().width() / 2;
        float canvasHeight = getBounds().height();

        float halfTickSize = (canvasHeight - longTickSize) / 2;
        float start = 0;

        path.moveTo(canvasCenter, halfTickSize);
        path.lineTo(canvasCenter, halfTickSize + longTickSize);

        start += strokeWidth;
        start += tickGap;

        halfTickSize = (canvasHeight - mediumTickSize) / 2;
        path.moveTo(canvasCenter - start, halfTickSize);
        path.lineTo(canvasCenter - start, halfTickSize + mediumTickSize);
        path.moveTo(canvasCenter + start, halfTickSize);
        path.lineTo(canvasCenter + start, halfTickSize + mediumTickSize);

        start += strokeWidth;
        start += tickGap;

        halfTickSize = (canvasHeight - shortTickSize) / 2;
        path.moveTo(canvasCenter - start, halfTickSize);
        path.lineTo(canvasCenter - start, halfTickSize + shortTickSize);
        path.moveTo(canvasCenter + start, halfTickSize);
        path.lineTo(canvasCenter + start, halfTickSize + shortTickSize);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    /**
     * Only stores the bitmap; it is shown at the next draw in mode 0.
     */
    public void setCenterBitmap(Bitmap centerBitmap) {
        this.centerBitmap = centerBitmap;
    }

    /**
     * Requests a redraw, but the arc is only visible while the mode is 2.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    /**
     * Style 0 orders the ticks long, medium, short from the center outward. Style 1 swaps long and
     * short, so the central tick is the shortest and the outer pair the longest. Any other value
     * keeps the current sizes but still redraws.
     */
    public void setLayoutStyle(int layoutStyle) {
        if (layoutStyle == 0) {
            longTickSize = resources.getDimensionPixelSize(R.dimen.long_tick_size);
            mediumTickSize = resources.getDimensionPixelSize(R.dimen.medium_tick_size);
            shortTickSize = resources.getDimensionPixelSize(R.dimen.short_tick_size);
        } else if (layoutStyle == 1) {
            longTickSize = resources.getDimensionPixelSize(R.dimen.short_tick_size);
            mediumTickSize = resources.getDimensionPixelSize(R.dimen.medium_tick_size);
            shortTickSize = resources.getDimensionPixelSize(R.dimen.long_tick_size);
        }

        invalidateSelf();
    }

    /**
     * Only stores the bitmap; it is used by modes 1 and 2 at their next draw.
     */
    public void setBottomBitmap(Bitmap bottomBitmap) {
        this.bottomBitmap = bottomBitmap;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidateSelf();
    }
}
