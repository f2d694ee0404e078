/*
 * Plain holder for one entry of the battery ranking, filled field by field by BatteryStatsHelper
 * and read by the adapter and the label helper. drainType holds one of the TYPE_ constants and
 * decides how the entry is named and drawn.
 */
package com.miui.fenrimex.legacypowerrank;

/**
 * One row of the battery-use ranking: an app (by uid and package) or a hardware part, with the
 * power it drew (mAh) and the times and traffic behind it.
 */
public class BatteryData {
    public static final int TYPE_CELL = 1;
    public static final int TYPE_WIFI = 3;
    public static final int TYPE_BLUETOOTH = 4;
    public static final int TYPE_SCREEN = 5;
    public static final int TYPE_APP = 6;
    public static final int TYPE_OTHER = 10;

    public int drainType;
    /**
     * Stays -1 for hardware entries, since only app entries are given a uid.
     */
    public int uid = -1;
    public String defaultPackageName;
    public String name;
    public double value;
    public double usageTime;
    public double noCoveragePercent;
    public double cpuTime;
    public double cpuFgTime;
    public double wakeLockTime;
    public double gpsTime;
    public double wifiRunningTime;
    public double mobileTxBytes;
    public double mobileRxBytes;

    public double getValue() {
        return value;
    }

    public int getUid() {
        return uid;
    }

    public String getPackageName() {
        return defaultPackageName;
    }
}
