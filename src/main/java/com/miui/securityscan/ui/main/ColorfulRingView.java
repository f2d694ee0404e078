/*
 * Draws a ring as consecutive colored arcs, clockwise from the top. Each arc's length is its
 * Segment's fraction of a full turn, and whatever is left of the turn is filled with a remainder
 * color. setSegments stores the list and redraws; onDraw walks it on every draw.
 */
package com.miui.securityscan.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.List;
import com.miui.securitycenter.R;

/**
 * 这是一个有彩色圆环的View，用法是：<p>
 * view.setSegments(abc, Color.TRANSPARENT);</p>
 * abc是一个ArrayList，元素类型是ColorfulRingView.Segment，它的属性是fraction, 含义是这一段占整个圆环的百分比。color是这一段的颜色。
 */
public class ColorfulRingView extends View {
    public ColorfulRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRing();
    }

    private int strokeWidth;
    private RectF arcBounds;
    private Paint ringPaint;
    private List segments;
    private int remainderColor;

    private boolean isValid(List k) {
        return k != null;
    }

    private void initRing() {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.permission_apps_editor_height);
        arcBounds = new RectF();
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * A null list is ignored and the previous segments stay; the list is kept by reference, so
     * later edits to it appear on the next draw.
     */
    public void setSegments(List segments, int remainderColor) {
        if (isValid(segments)) {
        } else {
            return;
        }

        this.segments = segments;
        this.remainderColor = remainderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = this.getWidth();
        int h = this.getHeight();
        if (w * h > 0) {
            // Inset by a full stroke width so the stroke, centered on the arc, stays inside the
            // view.
            arcBounds.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        } else {
            return;
        }

        if (isValid(segments)) {
        } else {
            return;
        }

        Iterator it = segments.iterator();
        // -90 degrees is 12 o'clock, so 270 marks one full turn; each sweep is clipped at 270, and
        // later segments then get a zero sweep. With fractions 0.25 and 0.5, the arcs cover -90 to
        // 0 and 0 to 180, and the remainder covers 180 to 270.
        float startDegree = -90;
        while (it.hasNext()) {
            Segment segment = (Segment) it.next();
            ringPaint.setColor(segment.color);

            float sweepDegree = segment.fraction * 360;
            if (startDegree + sweepDegree > 270) {
                sweepDegree = 270 - startDegree;
            }
            canvas.drawArc(arcBounds, startDegree, sweepDegree, false, ringPaint);
            startDegree += sweepDegree;
            if (startDegree > 270) {
                break;
            }

        }
        if (startDegree <= 270) {
            ringPaint.setColor(remainderColor);
            canvas.drawArc(arcBounds, startDegree, 270 - startDegree, false, ringPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        invalidate();
    }

    public static class Segment {
        public float fraction;
        public int color;

        public Segment() {
            this.fraction = 0f;
            this.color = 0;
        }
    }
}
