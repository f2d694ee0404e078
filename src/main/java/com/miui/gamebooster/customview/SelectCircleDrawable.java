/*
 * Drawable for a selectable round indicator: an outlined ring with a filled dot inside. Both are
 * drawn in one color, which switches between a normal and a selected resource color. Sizes come
 * from dimension resources. setScale resizes the ring and dot around the center of a fixed-size
 * canvas, while setSelected and setScale request a redraw.
 */
package com.miui.gamebooster.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import com.miui.securitycenter.R;

public class SelectCircleDrawable extends Drawable {
    private Context context;
    private Paint paint;
    private boolean selected;
    private float strokeWidth;
    private float ringPadding;
    private float canvasSize;
    private float arcSize;
    private float baseArcSize;
    private int normalColor;
    private int selectedColor;
    private int alpha = 255;

    public SelectCircleDrawable(Context context) {
        this.context = context;

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        strokeWidth = this.context.getResources().getDimensionPixelSize(R.dimen.weibo_ring_progress_width);
        ringPadding = this.context.getResources().getDimensionPixelSize(R.dimen.weibo_circle_padding);
        arcSize = this.context.getResources().getDimensionPixelSize(R.dimen.weibo_drawable_size);
        // The unscaled size is kept so that each setScale multiplies from the original. Scale 1.5
        // followed by scale 2.0 gives twice the base size, not three times.
        baseArcSize = arcSize;
        canvasSize = this.context.getResources().getDimensionPixelSize(R.dimen.weibo_canvas_size);
        normalColor = this.context.getResources().getColor(R.color.normal_ring_progress_color);
        selectedColor = this.context.getResources().getColor(R.color.foreground_color);
    }

    public void setSelected(boolean select) {
        this.selected = select;
        invalidateSelf();
    }

    public void setScale(float scale) {
        arcSize = baseArcSize * scale;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        float minArcSize = Math.min(arcSize, arcSize);
        // This is the ring radius. Subtracting the stroke width keeps the stroke's outer edge
        // within arcSize. For example, arcSize 40 with a 4 px stroke gives radius 18, so the
        // stroke reaches 20.
        float arcPadding = (minArcSize - strokeWidth) / 2;
        // Centers the oval in a canvasSize square measured from the origin, not from getBounds. A
        // canvas of 60 with radius 18 gives left 12.
        float left = (canvasSize - arcPadding * 2) / 2;
        float top = (canvasSize - arcPadding * 2) / 2;
        RectF bounds = new RectF(left, top, left + arcPadding * 2, top + arcPadding * 2);

        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(alpha);
        paint.setColor(selected ? selectedColor : normalColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawArc(bounds, 0, 360, false, paint);

        // Radius of the inner dot. For example, arcSize 40, stroke 4 and padding 4 give (40 - 4 -
        // 8) / 2 = 14, two pixels inside the ring's inner edge at 16.
        float ringSize = (arcSize - strokeWidth - ringPadding * 2) / 2;

        // The fill uses the same color as the ring.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(canvasSize / 2, canvasSize / 2, ringSize, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only stored; it is applied to the paint at the next draw, and no redraw is requested
        // here.
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }
}
