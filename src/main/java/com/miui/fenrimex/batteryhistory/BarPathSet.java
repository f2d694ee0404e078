/*
 * Shared between the chart and BarPathBuilder. A null path is skipped when lines are added, and a
 * null painter leaves out the signal bar.
 */
package com.miui.fenrimex.batteryhistory;

import android.graphics.Path;

/** The paths of the hardware bars and the rows they go on, filled by BarPathBuilder. */
public class BarPathSet {
    public BatteryBarRenderer painter;
    public Path firstPath;
    public Path secondPath;
    public Path thirdPath;
    public Path fourthPath;
    public Path fifthPath;
    public int contentHeight;
    public int row1Y;
    public int row2Y;
    public int row3Y;
    public int row4Y;
}
