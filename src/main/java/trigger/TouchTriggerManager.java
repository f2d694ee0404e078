/*
 * An eager singleton holding no state; release is keyed by package name.
 */
package trigger;

import android.util.Log;

/**
 * The touch triggers (hot areas) set up for a game; released when the game leaves game turbo.
 */
public class TouchTriggerManager {
    private static final String TAG = "TouchTriggerManager";
    private static final TouchTriggerManager sInstance = new TouchTriggerManager();

    private TouchTriggerManager() {
    }

    public static TouchTriggerManager getInstance() {
        return sInstance;
    }

    public void release(String pkgName) {
        // Only writes an info log naming the package; any name, null included, is accepted.
        Log.i(TAG, "release touch triggers of " + pkgName);
    }
}
