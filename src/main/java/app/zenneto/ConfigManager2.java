package app.zenneto;

/**
 * The shoulder key state asked by the toolbox list and the floating key buttons: whether the
 * device has shoulder keys, and whether they are on for the current game (see ZenneToManager).
 */
public class ConfigManager2 {
    private static final ConfigManager2 sInstance = new ConfigManager2();

    private ConfigManager2() {
    }

    public static ConfigManager2 getInstance() {
        return sInstance;
    }

    public boolean isZenneToSupported() {
        return ZenneToManager.getInstance().isSupported();
    }

    public boolean isEnabled() {
        return ZenneToManager.getInstance().isEnabled();
    }
}
