// Stand-in for the maker's miui.util.ITouchFeature, written from its callers in this tree.
package miui.util;

/** The touch panel's extra modes; this device's panel has none, so a mode change is refused. */
public class ITouchFeature {
    private static final ITouchFeature INSTANCE = new ITouchFeature();

    public static ITouchFeature getInstance() {
        return INSTANCE;
    }

    public boolean setTouchMode(int touchId, int mode, int value) {
        return false;
    }

    public boolean setTouchMode(int mode, int value) {
        return false;
    }
}
