package behavior;

/**
 * A behaviour record of an activity start into another app, which may come from a notification.
 */
public class CodecProvider extends ActivityInfo {
    private final boolean fromNotification;

    public CodecProvider(String packageName, int readTimes, String component, boolean fromNotification) {
        super(packageName, readTimes, component);
        this.fromNotification = fromNotification;
    }

    public boolean isFromNotification() {
        return fromNotification;
    }
}
