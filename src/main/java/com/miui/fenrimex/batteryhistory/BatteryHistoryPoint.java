/*
 * Holds an int returned by getValue, an optional BatteryData and an int returned by getTimestamp.
 * Every constructor stores its first argument as getValue's result. getTimestamp returns
 * Integer.MIN_VALUE unless the two- or three-argument constructor sets it.
 */
package com.miui.fenrimex.batteryhistory;

import com.miui.fenrimex.legacypowerrank.BatteryData;

public class BatteryHistoryPoint {
    private BatteryData value;
    private int timestamp = Integer.MIN_VALUE;
    private int batteryData;

    public BatteryHistoryPoint(int batteryData) {
        this.batteryData = batteryData;
    }

    public BatteryHistoryPoint(int timestamp, int value) {
        this.batteryData = timestamp;
        this.timestamp = value;
    }

    public BatteryHistoryPoint(int timestamp, BatteryData value, int batteryData) {
        this.batteryData = timestamp;
        this.value = value;
        this.timestamp = batteryData;
    }

    public BatteryData getBatteryData() {
        return value;
    }

    public int getValue() {
        return batteryData;
    }

    public int getTimestamp() {
        return timestamp;
    }

}
