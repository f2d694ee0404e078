/*
 * Tracks only a count; the base duration is always 0 for this type.
 */
package behavior;

/**
 * A behaviour record that only counts how often the app did it (reads of private data).
 */
public class CountBehaviorRecord extends BehaviorRecord {
    public CountBehaviorRecord(String packageName, int readTimes) {
        super(packageName, readTimes, 0);
    }
}
