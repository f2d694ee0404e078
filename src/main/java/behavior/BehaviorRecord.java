/*
 * The immutable base of the behaviour records, with the package, count and duration set once in
 * the constructor. Each subclass passes 0 for the measure it does not track.
 */
package behavior;

/**
 * One watched app behaviour as reported for malicious-behaviour tracking: the package it came
 * from, how often it happened and for how long.
 */
public class BehaviorRecord {
    private final String packageName;
    private final int readTimes;
    private final long duration;

    public BehaviorRecord(String packageName, int readTimes, long duration) {
        this.packageName = packageName;
        this.readTimes = readTimes;
        this.duration = duration;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public long getDuration() {
        return duration;
    }
}
