/*
 * Draws the sidebar handle as a Drawable in one of two styles, chosen once in the constructor: a
 * plain filled rounded bar, or a stroked line that bends into a 30-degree arc when KeyguardUtils
 * returns a positive edge width for rotation 90 or 270 while the nav bar is shown. onBoundsChange
 * rebuilds the path through updatePath, and resizeSidebarLine, resizeToPanel and setArcProgress
 * replace it later and invalidate. The host SidebarWrapper decides the side and supplies the line
 * view width that places the line on the right edge. Colour changes are animated with Folme
 * through a SidebarColorParams fraction that writes each frame's colour into the shared paint.
 */
package com.miui.dock.sidebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.miui.soltezo.utils.KeyguardUtils;
import com.miui.soltezo.utils.ScreenUtils;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import com.miui.securitycenter.R;

public class SidebarLineDrawable extends Drawable {
    private final int lineStrokeWidth;
    public int sideMargin; // 侧边线据屏幕边距离
    private final RectF lineRect; // 竖线矩阵
    private int arcWidth;
    private int lineLength; // 线段的长度
    /**
     * Stays 0 in the plain style; in the round-corner style it is -curveSize/4, which lifts the
     * top of the arc's oval.
     */
    private int strokeOffset;
    private Context context;
    private int lineColor;
    private final Paint paint;
    private final SidebarColorParams colorParams;
    private Path linePath; // 线路径
    private int startOffset; // 起始位置
    private int endPadding; // 收尾间隙
    private boolean visible;
    private boolean darkMode;
    /**
     * Stays 0 unless the nav bar is shown and rotation is 90 or 270; its sign alone selects the
     * drawing style.
     */
    private int curveSize = 0;
    private boolean roundCornerStyle;
    private SidebarWrapper host;
    private int arcRadius;
    private int plainWidth;

    private int wrapPadding;

    private Path wrapperPath;

    private Paint wrapperPaint;

    private int wrapInset;

    private int wrapperWidth;

    private int wrapperHeight;

    private int wrapperMargin;

    private boolean wrapperVisible = false;

    private int wrapperColor;
    private int plainHeight;
    private int plainTop;

    public SidebarLineDrawable(Context context, int rotation, SidebarWrapper host) {
        this.colorParams = new SidebarColorParams();
        this.context = context;
        this.host = host;
        // darkMode is set only in this branch and only picks the initial line colour below; later
        // theme changes go through setDarkMode.
        if (!ScreenUtils.shouldHideNavBar(context)) {
            if (rotation == 90) {
                curveSize = KeyguardUtils.getEdgeWidth(context, true);
            } else if (rotation == 270) {
                curveSize = KeyguardUtils.getEdgeWidth(context, false);
            }
            darkMode = true;
        }
        // For example, rotation 0 leaves curveSize at 0, so the plain rounded bar is used.
        roundCornerStyle = curveSize > 0;
        Resources resources = context.getResources();
        lineStrokeWidth = resources.getDimensionPixelSize(R.dimen.sidebar_line_height);
        sideMargin = resources.getDimensionPixelSize(R.dimen.sidebar_line_side_margin);
        arcWidth = resources.getDimensionPixelSize(R.dimen.sidebar_line_arc_width);
        lineLength = resources.getDimensionPixelSize(R.dimen.sidebar_line_length);
        startOffset = resources.getDimensionPixelSize(R.dimen.sidebar_line_start_offset);
        // With a curveSize of 40, the line starts 40 px down and strokeOffset becomes -10.
        if (roundCornerStyle) {
            startOffset = curveSize;
            strokeOffset = -curveSize / 4;
            lineLength = resources.getDimensionPixelSize(R.dimen.sidebar_line_length_large_margin);
        }
        Log.d("SidebarLineDrawable", "SidebarLineDrawable: useRoundCornerStyle = " + roundCornerStyle + " " + lineLength);
        endPadding = resources.getDimensionPixelSize(R.dimen.sidebar_line_endpadding);
        linePath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lineColor = resources.getColor(darkMode ? R.color.sidebar_line_initial_dark : R.color.sidebar_line_light, null);
        paint.setColor(lineColor);
        lineRect = new RectF();
        // The plain-style sizes are loaded only in the else branch, so plainWidth, plainHeight and
        // plainTop stay 0 in the round-corner style.
        if (roundCornerStyle) {
            arcRadius = curveSize;
        } else {
            plainWidth = resources.getDimensionPixelOffset(R.dimen.sidebar_line_plain_width);
            plainHeight = resources.getDimensionPixelOffset(R.dimen.sidebar_line_plain_height);
            plainTop = resources.getDimensionPixelOffset(R.dimen.sidebar_line_plain_top);
        }

        wrapPadding = resources.getDimensionPixelSize(R.dimen.sidebar_line_wrapper_padding);
        wrapInset = resources.getDimensionPixelSize(R.dimen.sidebar_line_wrapper_inset);
        // With lineLength 100, wrapPadding 6, stroke 4 and inset 3, the wrapper is 112 tall and 10
        // wide.
        wrapperHeight = lineLength + wrapPadding * 2;
        wrapperWidth = lineStrokeWidth + wrapInset * 2;
        wrapperMargin = resources.getDimensionPixelOffset(R.dimen.sidebar_line_wrapper_margin);
        // 创建用于展示wrapper的画笔
        wrapperPaint = new Paint();
        wrapperPath = new Path();

        wrapperColor = this.context.getColor(R.color.sidebar_line_wrapper);
        wrapperPaint.setStrokeJoin(Paint.Join.ROUND);
        wrapperPaint.setStrokeCap(Paint.Cap.ROUND);
        wrapperPaint.setStyle(Paint.Style.STROKE);
        wrapperPaint.setColor(wrapperColor);
    }

    /**
     * Draws two strokes with the same paint and path: a wide wrapper-coloured stroke, then a
     * line-width stroke in the main paint's colour. Colour and width are set again at the start,
     * so the state left over from the previous call does not matter.
     */
    private void drawWrapperLines(Canvas canvas) {
        int prevColor = paint.getColor();
        wrapperPaint.setColor(wrapperColor);
        wrapperPaint.setStrokeWidth(wrapperWidth);
        wrapperPath.reset();

        // Path x is the stroke centre, so half the stroke width is added to keep the wrapper's
        // outer edge wrapperMargin from the view edge.
        float wrapperX = wrapperMargin + wrapperWidth / 2f;
        if (!host.isLeft()) {
            wrapperX = ((View) host.getLineView()).getWidth() - wrapperWidth / 2f - wrapperMargin;
        }

        // Starts half the wrapper height above the baseline dimension, moved down by half the
        // stroke width because the round cap extends that far past the path's first point.
        float wrapperY = context.getResources().getDimension(R.dimen.sidebar_line_baseline) - wrapperHeight / 2f + wrapperWidth / 2f;

        Log.i("SidebarLineDrawable", "line wrapper x : " + wrapperX + ", y : " + wrapperY);

        wrapperPath.moveTo(wrapperX, wrapperY);
        wrapperPath.lineTo(wrapperX, wrapperHeight + wrapperY - strokeOffset * 2);
        canvas.drawPath(wrapperPath, wrapperPaint);

        wrapperPaint.setColor(prevColor);
        wrapperPaint.setStrokeWidth(lineStrokeWidth);
        wrapperPath.reset();
        // The inner line begins wrapPadding below the wrapper's start; strokeOffset is 0 here,
        // because the wrapper is drawn only in the plain style.
        wrapperY = wrapperY + wrapPadding - strokeOffset;
        wrapperPath.moveTo(wrapperX, wrapperY);
        wrapperPath.lineTo(wrapperX, lineLength + wrapperY);
        canvas.drawPath(wrapperPath, wrapperPaint);

        Log.i("SidebarLineDrawable", "inner - line wrapper x : " + wrapperX + ", y : " + wrapperY);
    }

    /**
     * The left side ignores lineWidth. On the right, a view width of 30, a line width of 4 and a
     * margin of 2 give x = 24.
     */
    private float computeLineX(float lineWidth) {

        if (host.isLeft()) {
            return sideMargin;
        }

        return ((View) host.getLineView()).getWidth() - lineWidth - sideMargin;
    }

    private void updatePath() {
        linePath.reset();
        // lineRect is filled in both styles because getLineRect and getLineWidth read it, but only
        // the plain style turns it into the path.
        lineRect.set(computeLineX(lineStrokeWidth), plainTop, computeLineX(lineStrokeWidth) + lineStrokeWidth, plainTop + lineLength);
        if (!roundCornerStyle) {
            Log.d("SidebarLineDrawable", "updatePath: mLineRectF = " + lineRect + " isLeft " + host.isLeft());
            // A corner radius of half the stroke width gives fully round ends; the paint keeps its
            // default fill style here.
            linePath.addRoundRect(lineRect, lineStrokeWidth / 2f, lineStrokeWidth / 2f, Path.Direction.CW);
        } else {
            // The round-corner path is stroked, at half the line stroke width.
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(lineStrokeWidth / 2f);
            RectF rectF = new RectF();
            if (host.isLeft()) {
                // On the left, a vertical segment runs up from half the line length below
                // curveSize to curveSize. arcTo then joins it to a 30-degree arc that starts at
                // the oval's leftmost point. arcRadius sets the oval's right edge, which is how
                // setArcProgress reshapes the curve.
                linePath.moveTo(-lineStrokeWidth / 2f, curveSize + lineLength / 2f);
                linePath.lineTo(-lineStrokeWidth / 2f, curveSize);
                rectF.set(-lineStrokeWidth / 2f, strokeOffset, arcRadius * 2,  curveSize * 2);
                linePath.arcTo(rectF, 180, 30);
            } else {
                // The right side mirrors the left about the intrinsic width: the arc starts at 0
                // degrees and sweeps -30, and arcRadius sets the oval's left edge.
                int fullWidth = getIntrinsicWidth();
                linePath.moveTo((float) fullWidth + lineStrokeWidth / 2f, curveSize + lineLength / 2f);
                linePath.lineTo(fullWidth + lineStrokeWidth / 2f, curveSize);
                rectF.set(-arcRadius * 2, strokeOffset, fullWidth + lineStrokeWidth / 2f, curveSize * 2);
                linePath.arcTo(rectF, 0, -30);
            }
            Log.d("SidebarLineDrawable", "updatePath: mPath = " + linePath + " rectF = " + rectF);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn while the line is hidden, even if the wrapper flag is set.
        if (!visible) return;
        canvas.save();
        // The wrapper is drawn only in the plain style, underneath the line path.
        if (wrapperVisible && !roundCornerStyle) {
            drawWrapperLines(canvas);
        }
        canvas.drawPath(linePath, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * In the round-corner style the reported height includes the top offset, which equals
     * curveSize.
     */
    public int getLineHeight() {
        if (roundCornerStyle) {
            return lineLength + startOffset;
        }
        return lineLength;
    }

    public RectF getLineRect() {
        return lineRect;
    }

    public int getPlainTop() {
        return plainTop;
    }

    public int getLineWidth() {
        // lineRect stays empty until updatePath or resizeSidebarLine runs, so the stroke width is
        // returned then.
        int lineWidth = (int) lineRect.width();
        if (lineWidth == 0) {
            lineWidth = lineStrokeWidth;
        }
        return lineWidth;
    }

    /**
     * Does nothing in the round-corner style. The corner radius is capped at half the width: a 20
     * px wide rect with radius 30 gets corners of 10.
     */
    public void resizeToPanel(RectF targetRectF, float targetRadius) {
        if (roundCornerStyle) {
            return;
        }
        float cornerSize = Math.min(targetRadius, targetRectF.width() / 2f);
        linePath.reset();
        Log.d("SidebarLineDrawable", "resize2PanelRect: targetRectF = " + targetRectF + " targetRadius = " + cornerSize);
        linePath.addRoundRect(targetRectF, cornerSize, cornerSize, Path.Direction.CW);
        ((Drawable) this).invalidateSelf();
    }

    public void resizeSidebarLine(float lineWidth, float lineHeight) {
        linePath.reset();
        float lineX = computeLineX(lineWidth);
        // Centres the line in plainHeight: a plainHeight of 200 and a lineHeight of 120 give top
        // 40 and bottom 160.
        float top = (plainHeight - lineHeight) / 2f;
        lineRect.set(lineX, top, lineX + lineWidth, top + lineHeight); // 竖线矩阵
        linePath.addRoundRect(lineRect, lineWidth / 2f, lineWidth / 2f, Path.Direction.CW);
        Log.d("SidebarLineDrawable", "resizeSidebarLine: " + lineRect);
        ((Drawable) this).invalidateSelf();
    }

    public void setLineVisible(boolean visible) {
        this.visible = visible;
        // Hiding also sets the paint to transparent, while draw returns early.
        paint.setColor(visible ? lineColor : Color.TRANSPARENT);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updatePath();
    }

    public void setDarkMode(boolean darkMode) {
        // The wrapper colour changes at once, but the line colour fades through updateLineColor.
        wrapperColor = context.getColor(darkMode ? R.color.sidebar_line_wrapper_dark : R.color.sidebar_line_wrapper_light);
        updateLineColor(context.getColor(darkMode ? R.color.sidebar_line_dark : R.color.sidebar_line_light));
        SidebarAnimUtils.resetSavedState();
    }

    public void showWrapper() {
        this.wrapperVisible = true;
        ((Drawable) this).invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        if (roundCornerStyle) {
            return lineLength + startOffset + endPadding; // 附加尾部间隙
        }
        return plainHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        if (roundCornerStyle) {
            // Adds half of curveSize times tan(30°) to arcWidth: a curveSize of 40 adds about
            // 11.5, which is truncated with the sum.
            return (int) (arcWidth + curveSize * Math.tan(Math.PI / 6) / 2);
        }

        return plainWidth;
    }

    public void setArcProgress(float progress) {
        // Progress 0 keeps the radius at curveSize and 1 shrinks it to the stroke width. With
        // curveSize 40, stroke 8 and progress 0.5, it is 40 - 16 = 24.
        arcRadius = curveSize - (int) ((curveSize - lineStrokeWidth) * progress);
        updatePath();
        ((Drawable) this).invalidateSelf();
    }

    public void updateLineColor(int toColor) {
        // The fade starts from the current lineColor, so a change that arrives mid-animation
        // continues from the colour already shown.
        colorParams.setStartColor(lineColor);
        colorParams.setEndColor(toColor);
        Log.d("SidebarLineDrawable", "updateLineColor: from " + lineColor + " to " + toColor);
        Folme.useValue(colorParams)
                .fromTo(
                        new AnimState("lineColor").add("fraction", 0.0F),
                        new AnimState("lineColor").add("fraction", 1.0F),
                        new AnimConfig().addListeners(new TransitionListener() {
                            @Override
                            public void onUpdate(Object target, Collection updateList) {
                                super.onUpdate(target, updateList);
                                // Each frame copies the interpolated colour into lineColor as well
                                // as the paint, so getLineColor reports the colour on screen.
                                lineColor = colorParams.getCurrentColor();
                                paint.setColor(lineColor);
                                ((Drawable) SidebarLineDrawable.this).invalidateSelf();
                            }
                        }));
    }

    public int getLineColor() {
        return lineColor;
    }

    /** The width of the bar's edge while the sidebar is being moved. */
    public int edgeWidth;
    private boolean mirrored;

    /** Mirrored bars sit on the right edge and take touch from the other side. */
    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public boolean isMirrored() {
        return this.mirrored;
    }

    /** Stops the moving hint: the wrapper around the line goes away. */
    public void stop() {
        hideWrapper();
    }

    /** Back to the plain visible line. */
    public void reset() {
        setLineVisible(true);
        hideWrapper();
    }

    public void hideWrapper() {
        // Clears the flag and invalidates, so the next draw leaves out the wrapper strokes.
        wrapperVisible = false;
        ((Drawable) this).invalidateSelf();
    }
}
