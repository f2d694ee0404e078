package behavior;

/**
 * A behaviour record that names the component the app started (flattened ComponentName).
 */
public class ActivityInfo extends MessageParser {
    private final String component;

    public ActivityInfo(String packageName, int readTimes, String component) {
        super(packageName, readTimes, 0);
        this.component = component;
    }

    public String getComponent() {
        return component;
    }
}
