/*
 * Serializable so the whole warning can travel as an intent extra; the alert screen reads it back
 * with getSerializableExtra and writes its fields to the history table.
 */
package com.miui.earthquakewarning.model;

import java.io.Serializable;

/**
 * One earthquake warning as the user receives it: the quake, where the user is, and how many
 * seconds remain before the shaking arrives.
 */
public class UserQuakeItem implements Serializable {
    public long eventID;
    public int index_ew;
    public float magnitude;
    public String epicenter;
    public double longitude;
    public double latitude;
    public double myLongitude;
    public double myLatitude;
    public double distance;
    public float intensity;
    public long startTime;
    public String signature;
    /**
     * Saved to history under the warntime column.
     */
    public int countdown;

    public int getCountdown() {
        return countdown;
    }
}
