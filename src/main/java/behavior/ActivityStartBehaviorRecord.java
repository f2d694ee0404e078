/*
 * Adds one immutable flag to the component record that tells whether the start came from a
 * notification. The duration stays 0 through the parent constructor.
 */
package behavior;

/**
 * A behaviour record of an activity start into another app, which may come from a notification.
 */
public class ActivityStartBehaviorRecord extends ComponentBehaviorRecord {
    private final boolean fromNotification;

    public ActivityStartBehaviorRecord(String packageName, int readTimes, String component, boolean fromNotification) {
        super(packageName, readTimes, component);
        this.fromNotification = fromNotification;
    }

    public boolean isFromNotification() {
        return fromNotification;
    }
}
