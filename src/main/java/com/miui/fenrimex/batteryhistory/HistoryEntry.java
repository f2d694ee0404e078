/*
 * Mutable sample filled by the loader. After toItem, time holds wall-clock milliseconds, because
 * the history offset has already been added.
 */
package com.miui.fenrimex.batteryhistory;

/**
 * One battery-history sample: when it was taken, the level, status and plug type, and the
 * platform's state bits (screen, GPS, radio, ...) at that time.
 */
public class HistoryEntry implements Cloneable {
    public long time;
    public byte cmd;
    public byte level;
    public byte status;
    public byte plugType;
    public boolean charging;
    public int states;
    public int states2;

    public long getTime() {
        return time;
    }

    @Override
    public HistoryEntry clone() {
        try {
            // A field-by-field copy; since every field is primitive, the clone shares nothing with
            // the original. The catch cannot fire because the class implements Cloneable.
            return (HistoryEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
