/*
 * Forwards both questions to the ZenneToManager instance and keeps no state, so the toolbox list
 * and the floating buttons always get the same answers as the manager.
 */
package app.zenneto;

/**
 * The shoulder key state asked by the toolbox list and the floating key buttons: whether the
 * device has shoulder keys, and whether they are on for the current game (see ZenneToManager).
 */
public class ZenneToStatus {
    private static final ZenneToStatus sInstance = new ZenneToStatus();

    private ZenneToStatus() {
    }

    public static ZenneToStatus getInstance() {
        return sInstance;
    }

    public boolean isZenneToSupported() {
        return ZenneToManager.getInstance().isSupported();
    }

    public boolean isEnabled() {
        return ZenneToManager.getInstance().isEnabled();
    }
}
