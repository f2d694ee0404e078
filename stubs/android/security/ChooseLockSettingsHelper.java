// Stand-in for the maker's android.security.ChooseLockSettingsHelper, written from its callers in this tree.
package android.security;

import android.app.Activity;

/** Helper for an activity that sets a lock of the given type; the callers only hold it. */
public class ChooseLockSettingsHelper {
    private final Activity activity;
    private final int lockType;

    public ChooseLockSettingsHelper(Activity activity, int lockType) {
        this.activity = activity;
        this.lockType = lockType;
    }
}
