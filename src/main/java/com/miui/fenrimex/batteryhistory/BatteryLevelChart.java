/*
 * Copies the samples passed to setData and invalidates the view. onDraw maps time linearly across
 * the padded width and level 0–100 down the padded height, then draws each segment between
 * neighbouring samples with the paint chosen by the earlier sample.
 */
package com.miui.fenrimex.batteryhistory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Line chart of the battery level over the loaded history; charging stretches are green. */
public class BatteryLevelChart extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint chargePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<HistoryEntry> entries = new ArrayList<>();

    public BatteryLevelChart(Context context) {
        this(context, null);
    }

    public BatteryLevelChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 2 dp wide, scaled by the display density.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(stroke);
        linePaint.setColor(0xff327dff);
        chargePaint.setStyle(Paint.Style.STROKE);
        chargePaint.setStrokeWidth(stroke);
        chargePaint.setColor(0xff2dc85a);
        // A minimum height of 120 dp, so the chart still has room when its parent wraps content.
        setMinimumHeight(Math.round(120 * getResources().getDisplayMetrics().density));
    }

    /** The samples to draw; the second list (the app use) is not drawn here. */
    public void setData(List<HistoryEntry> entries, List historyList) {
        // The list is copied, so later changes to the caller's list do not show until setData is
        // called again.
        this.entries.clear();
        if (entries != null) {
            this.entries.addAll(entries);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One point cannot make a segment, so zero or one sample draws nothing.
        if (entries.size() < 2) {
            return;
        }
        long start = entries.get(0).getTime();
        // The span is at least 1 ms, so equal first and last times cannot divide by zero.
        long span = Math.max(1, entries.get(entries.size() - 1).getTime() - start);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 1; i < entries.size(); i++) {
            HistoryEntry a = entries.get(i - 1);
            HistoryEntry b = entries.get(i);
            Path path = new Path();
            // For example, with h = 200 and level 75, y = top + 200 × 25 / 100 = top + 50; a
            // sample halfway through the span lands at left + w/2.
            path.moveTo(getPaddingLeft() + w * (a.getTime() - start) / span, getPaddingTop() + h * (100 - a.level) / 100f);
            path.lineTo(getPaddingLeft() + w * (b.getTime() - start) / span, getPaddingTop() + h * (100 - b.level) / 100f);
            // The colour of a segment follows the charging flag of its starting sample.
            canvas.drawPath(path, a.charging ? chargePaint : linePaint);
        }
    }
}
