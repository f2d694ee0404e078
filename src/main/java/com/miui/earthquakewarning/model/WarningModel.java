/*
 * Public fields with no logic; the history list adapter reads epicenter, magnitude, startTime,
 * distance and intensity from each row to build its two text lines.
 */
package com.miui.earthquakewarning.model;

/**
 * One received earthquake warning, as a row of the earthquake table.
 */
public class WarningModel {
    public long eventID;
    public int index_ew;
    public float magnitude;
    public double longitude;
    public double latitude;
    public double myLongitude;
    public double myLatitude;
    public String epicenter;
    public long startTime;
    public String signature;
    public double distance;
    public float intensity;
    public long updateTime;
    public int type;
    public int warnTime;
}
