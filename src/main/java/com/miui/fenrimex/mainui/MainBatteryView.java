/*
 * Draws the battery ring. The setters clamp or store the level and the three states, then call
 * invalidate. onDraw recomputes the square bounds and the colour from them on every draw.
 */
package com.miui.fenrimex.mainui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The big battery on the main screen: a ring filled to the level, coloured by state (charging,
 * saver, performance).
 */
public class MainBatteryView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int value;
    private boolean charging;
    private boolean saveMode;
    private boolean performanceMode;

    public MainBatteryView(Context context) {
        this(context, null);
    }

    public MainBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings use the same 8 dp stroke, so their arcs line up.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x1f000000);
        levelPaint.setStyle(Paint.Style.STROKE);
        levelPaint.setStrokeWidth(stroke);
        // Round caps give the level arc rounded ends.
        levelPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCurrentValue(int value) {
        // Out-of-range levels are clamped: 130 draws as 100, and -5 as 0.
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void setChargingStatus(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    public void setSaveModeStatus(boolean saveMode) {
        this.saveMode = saveMode;
        invalidate();
    }

    public void setPerformanceModeStatus(boolean performanceMode) {
        this.performanceMode = performanceMode;
        invalidate();
    }

    public void destroy() {
        clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = levelPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // Inset by half the stroke so the ring fits the smaller side of the view without being cut
        // off; the ring sits at the top left when the view is not square.
        bounds.set(half, half, size - half, size - half);
        // Charging wins over saver, and saver over performance; with none set, the ring is blue.
        int color = charging ? Color.rgb(0x2d, 0xc8, 0x5a) : saveMode ? Color.rgb(0xff, 0xa6, 0x00)
                : performanceMode ? Color.rgb(0xf0, 0x3c, 0x3c) : Color.rgb(0x32, 0x7d, 0xff);
        levelPaint.setColor(color);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // Starts at the top (-90 degrees) and runs clockwise; a level of 25 sweeps 90 degrees.
        canvas.drawArc(bounds, -90, 360f * value / 100, false, levelPaint);
    }
}
