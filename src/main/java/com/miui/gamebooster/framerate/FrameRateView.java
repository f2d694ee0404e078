/*
 * Draws the frame-rate graph. addFrameRate keeps at most MAX_POINTS values, oldest first, reports
 * average, latest and lowest to the listener, and invalidates. onDraw writes the scale labels,
 * then joins the values into one path, right-aligned in the width left beside the labels. Paints,
 * padding, graph width and label positions sit behind Kotlin Lazy fields, each built once, on
 * first use, by its provider. Dark style is applied through a posted FrameRateUpdater.
 */
package com.miui.gamebooster.framerate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayDeque;

import kotlin.jvm.functions.Function3;

import framerate.FrameRateFpsProvider;
import framerate.FrameRateStateProvider;
import framerate.FrameRateTargetProvider;
import framerate.FrameRateTimeProvider;
import framerate.FrameRateUpdater;
import framerate.FrameRateValueProvider;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The game turbo's frame-rate graph: the last frame rates as a line over a 0 to 120 fps scale,
 * with the scale values at the left. Paints and sizes are made on first use.
 */
public class FrameRateView extends View {
    private static final int MAX_FPS = 120;
    private static final int[] SCALE = {0, 30, 60, 90, 120};
    /**
     * Also sets the spacing: the graph width is split into MAX_POINTS - 1 steps.
     */
    private static final int MAX_POINTS = 60;
    private final Lazy strokePaint = LazyKt.lazy(new FrameRateStateProvider());
    private final Lazy textPaint = LazyKt.lazy(new FrameRateValueProvider(this));
    private final Lazy bottomPadding = LazyKt.lazy(new FrameRateFpsProvider(this));
    /**
     * Lazy keeps the first value, so width and label positions reflect the size the view had when
     * they were first read.
     */
    private final Lazy graphWidth = LazyKt.lazy(new FrameRateTargetProvider(this));
    private final Lazy scaleTextY = LazyKt.lazy(new FrameRateTimeProvider(this));
    /**
     * Oldest value first; it never holds more than MAX_POINTS once addFrameRate returns.
     */
    private final ArrayDeque<Integer> rates = new ArrayDeque<>();
    private final Path path = new Path();
    private boolean darkStyle;
    private StyleMode styleMode = StyleMode.BALANCE;
    /**
     * Optional; when null, no one is told of changes.
     */
    private Function3<Integer, Integer, Integer, ?> frameRateChangeListener;

    /** Line colour of the graph: balanced or performance ("wild") mode. */
    public enum StyleMode {
        BALANCE(Color.GREEN),
        WILD(Color.rgb(0xFF, 0x8C, 0x00));

        final int color;

        StyleMode(int color) {
            this.color = color;
        }
    }

    public FrameRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Paint createStrokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);
        paint.setColor(Color.GREEN);
        return paint;
    }

    public Paint createTextPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        // The colour follows darkStyle at creation; later changes go through refreshStyle.
        paint.setColor(this.darkStyle ? Color.WHITE : Color.BLACK);
        return paint;
    }

    public int getDefaultBottomPadding() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    /** Width left for the graph once the scale texts are drawn. */
    public int getGraphWidth() {
        // Measures '120 ', the widest scale label plus a space, and never returns less than 0.
        return Math.max(0, getWidth() - (int) ((Paint) this.textPaint.getValue()).measureText("120 "));
    }

    /** Baselines of the scale values, from 0 fps at the bottom to 120 at the top. */
    public float[] getScaleTextYPositions() {
        float[] ys = new float[SCALE.length];
        for (int i = 0; i < SCALE.length; i++) {
            ys[i] = valueToY(SCALE[i]);
        }
        return ys;
    }

    private float valueToY(int fps) {
        int bottom = getHeight() - (Integer) this.bottomPadding.getValue();
        // Example: a height of 208 with a bottom padding of 8 gives bottom 200; 60 fps lands at
        // 100, and 150 fps is capped at 120, which is the top edge.
        return bottom - bottom * Math.min(fps, MAX_FPS) / (float) MAX_FPS;
    }

    /** Light or dark text to suit the background; applied on the next frame. */
    public void setDarkStyle(boolean darkStyle) {
        this.darkStyle = darkStyle;
        post(new FrameRateUpdater(this));
    }

    public void refreshStyle() {
        ((Paint) this.textPaint.getValue()).setColor(this.darkStyle ? Color.WHITE : Color.BLACK);
        invalidate();
    }

    public void setStyleMode(StyleMode styleMode) {
        // Also recolours the line paint at once, so the next draw uses the new colour.
        this.styleMode = styleMode;
        ((Paint) this.strokePaint.getValue()).setColor(styleMode.color);
        invalidate();
    }

    /**
     * Told (average fps, latest fps, lowest fps) of the values shown after each new frame rate,
     * and (-1, -1, -1) when the values are cleared.
     */
    public void setFrameRateChangeListener(Function3<Integer, Integer, Integer, ?> listener) {
        this.frameRateChangeListener = listener;
    }

    /** Drops the values shown. */
    public void clearFrameRates() {
        this.rates.clear();
        if (this.frameRateChangeListener != null) {
            this.frameRateChangeListener.invoke(-1, -1, -1);
        }
        invalidate();
    }

    /** Adds the latest frame rate; the oldest falls off after MAX_POINTS values. */
    public void addFrameRate(int fps) {
        this.rates.addLast(fps);
        while (this.rates.size() > MAX_POINTS) {
            this.rates.removeFirst();
        }
        if (this.frameRateChangeListener != null) {
            // The list cannot be empty here, since a value was just added, so the division below
            // never divides by zero.
            int sum = 0;
            int min = Integer.MAX_VALUE;
            for (int rate : this.rates) {
                sum += rate;
                min = Math.min(min, rate);
            }
            // Integer average, truncated: 59 and 60 give 119 / 2 = 59.
            this.frameRateChangeListener.invoke(sum / this.rates.size(), fps, min);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint text = (Paint) this.textPaint.getValue();
        float[] ys = (float[]) this.scaleTextY.getValue();
        for (int i = 0; i < SCALE.length; i++) {
            canvas.drawText(String.valueOf(SCALE[i]), 0, ys[i], text);
        }
        // With no values, only the scale is drawn.
        if (this.rates.isEmpty()) {
            return;
        }
        int width = (Integer) this.graphWidth.getValue();
        // The graph starts where the label column ends, at the right edge minus the graph width.
        float left = getWidth() - width;
        float step = width / (float) (MAX_POINTS - 1);
        this.path.reset();
        int i = 0;
        for (int fps : this.rates) {
            // Fewer than MAX_POINTS values fill only the left part; with all 60, the last one sits
            // at the right edge.
            float x = left + step * i;
            float y = valueToY(fps);
            if (i == 0) {
                this.path.moveTo(x, y);
            } else {
                this.path.lineTo(x, y);
            }
            i++;
        }
        canvas.drawPath(this.path, (Paint) this.strokePaint.getValue());
    }
}
