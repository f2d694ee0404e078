/*
 * Builds a packed list of level-change points along one axis and draws the spans between them as
 * filled rectangles, one paint per level. Call allocate first to size the buffer and reset state,
 * and setColors before drawing. Then call appendSegment for each point, and endSegment to close
 * the last span, before drawSegments.
 */
package com.miui.fenrimex.batteryhistory;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BatteryBarRenderer {
    int[] segments;
    int count;
    int lastLevel;
    int lastState;
    int[] colors;
    Paint[] paints;

    /**
     * Repeats of the current level are skipped. A new point at the same state as the previous one
     * overwrites it, and points past capacity are dropped. Example: appendSegment(10, 3) stores 10
     * | 3<<16 = 196618.
     */
    public void appendSegment(int state, int level) {
        if (segments == null) {
            return;
        }
        if (level != lastLevel) {
            if (count < segments.length) {
                if (state == lastState && count > 0) {
                    count--;
                }
                // Level in the high 16 bits, position in the low 16 bits
                segments[count] = (state | (level << 16));
                count++;
                lastLevel = level;
                lastState = state;
            }
        }
    }

    public void drawSegments(Canvas canvas, int height, int y, int width, boolean rtl) {
        int lastPxlevel = height;
        int lastX = 0;
        for (int i = 0; i < count; i++) {
            int val = segments[i];
            int level = ((val & 0xffff0000) >> 16);
            int curPx = (val & 0xffff);
            // In rtl mode each x is mirrored as height - x.
            if (rtl) {
                curPx = height - curPx;
            }
            // Each span is drawn with the level of the segment that started it
            if (lastX != 0) {
                // Spans at level 0 are not drawn, and neither is anything before the first point.
                // Levels beyond the last colour use the last paint.
                Paint paint = paints[lastX >= paints.length ? (paints.length - 1) : lastX];
                canvas.drawRect(lastPxlevel, y, curPx, y + width, paint);
            }
            lastPxlevel = curPx;
            lastX = level;
        }
    }

    /**
     * Appends a level-0 point so the open span gets a right edge. It is skipped when the level is
     * already 0.
     */
    public void endSegment(int state) {
        if (lastLevel != 0) {
            appendSegment(state, 0);
        }
    }

    /**
     * Capacity is twice s, and s of zero or less turns appending off. lastState -1 keeps the first
     * append from overwriting.
     */
    public void allocate(int s) {
        if (s > 0) {
            segments = new int[s * 2];
        } else {
            segments = null;
        }
        count = 0;
        lastLevel = 0;
        lastState = -1;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        paints = new Paint[colors.length];

        for (int i = 0; i < colors.length; i++) {
            paints[i] = new Paint();
            paints[i].setColor(colors[i]);
            paints[i].setStyle(Paint.Style.FILL);
        }
    }
}
