/*
 * Walks the samples once, mapping each time linearly onto the width and tracking, for each bar,
 * the x where its state last turned on. A run is drawn as a horizontal line at its row when the
 * state turns off, and any run still open is closed at the last sample's x. The signal painter, if
 * present, is sized first, fed one segment per sample, and ended at the last x.
 */
package com.miui.fenrimex.batteryhistory;

import android.graphics.Path;
import android.os.BatteryStats;

import java.util.List;

/**
 * Turns history samples into the hardware bars: mobile signal strength (painter), GPS, Wi-Fi,
 * wake lock, screen on and charging, each drawn where its state was on.
 */
public class BarPathBuilder {
    private static final int ROWS = 5;

    public static void build(BarPathSet set, List data, int width, boolean rtl) {
        if (data == null || data.size() < 2 || width <= 0) {
            return;
        }
        long start = ((HistoryEntry) data.get(0)).getTime();
        // At least 1, so equal first and last times can't divide by zero.
        long span = Math.max(1, ((HistoryEntry) data.get(data.size() - 1)).getTime() - start);
        // Index i of paths, rows and on names the same bar: GPS on thirdPath at row1Y, Wi-Fi on
        // fourthPath at row2Y, wake lock on fifthPath at row3Y, screen on secondPath at row4Y, and
        // charging on firstPath at contentHeight.
        Path[] paths = {set.thirdPath, set.fourthPath, set.fifthPath, set.secondPath, set.firstPath};
        int[] rows = {set.row1Y, set.row2Y, set.row3Y, set.row4Y, set.contentHeight};
        int[] onX = {-1, -1, -1, -1, -1};
        if (set.painter != null) {
            set.painter.allocate(width);
        }
        int x = 0;
        for (Object o : data) {
            HistoryEntry entry = (HistoryEntry) o;
            // Example: with width 1000 and samples from 0 to 1000ms, a sample at 250 gives x 250,
            // or 750 when rtl.
            x = (int) (width * (entry.getTime() - start) / span);
            if (rtl) {
                x = width - x;
            }
            boolean[] on = {
                    (entry.states & BatteryStats.HistoryItem.STATE_GPS_ON_FLAG) != 0,
                    (entry.states2 & BatteryStats.HistoryItem.STATE2_WIFI_RUNNING_FLAG) != 0,
                    (entry.states & BatteryStats.HistoryItem.STATE_WAKE_LOCK_FLAG) != 0,
                    (entry.states & BatteryStats.HistoryItem.STATE_SCREEN_ON_FLAG) != 0,
                    entry.charging};
            for (int i = 0; i < ROWS; i++) {
                if (on[i] && onX[i] < 0) {
                    onX[i] = x;
                } else if (!on[i] && onX[i] >= 0) {
                    line(paths[i], onX[i], x, rows[i]);
                    onX[i] = -1;
                }
            }
            if (set.painter != null) {
                int bin = (entry.states & BatteryStats.HistoryItem.STATE_PHONE_SIGNAL_STRENGTH_MASK)
                        >> BatteryStats.HistoryItem.STATE_PHONE_SIGNAL_STRENGTH_SHIFT;
                set.painter.appendSegment(x, bin + 1);
            }
        }
        for (int i = 0; i < ROWS; i++) {
            if (onX[i] >= 0) {
                line(paths[i], onX[i], x, rows[i]);
            }
        }
        if (set.painter != null) {
            set.painter.endSegment(x);
        }
    }

    private static void line(Path path, int fromX, int toX, int y) {
        if (path != null) {
            path.moveTo(fromX, y);
            path.lineTo(toX, y);
        }
    }
}
