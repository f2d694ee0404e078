/*
 * Adds an immutable component string to the base record. The count passes through unchanged and
 * the duration is fixed at 0.
 */
package behavior;

/**
 * A behaviour record that names the component the app started (flattened ComponentName).
 */
public class ComponentBehaviorRecord extends BehaviorRecord {
    private final String component;

    public ComponentBehaviorRecord(String packageName, int readTimes, String component) {
        super(packageName, readTimes, 0);
        this.component = component;
    }

    public String getComponent() {
        return component;
    }
}
