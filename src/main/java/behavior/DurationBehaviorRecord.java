/*
 * Tracks only a duration; the base count is always 0 here.
 */
package behavior;

/**
 * A behaviour record that measures how long the app kept doing it.
 */
public class DurationBehaviorRecord extends BehaviorRecord {
    public DurationBehaviorRecord(String packageName, long duration) {
        super(packageName, 0, duration);
    }
}
