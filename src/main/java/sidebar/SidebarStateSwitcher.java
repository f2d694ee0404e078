/*
 * A process-wide singleton that records whether the sidebar is showing and for which package. show
 * marks it showing only when the stored switch is on and the device is in landscape; hide clears
 * both fields. The state methods are synchronized, so their reads and changes do not interleave.
 */
package sidebar;

import android.util.Log;

import app.settings.AppSettingsPrefs;

/**
 * The floating game sidebar, shown for a game in landscape when the user turned it on.
 */
public class SidebarStateSwitcher {
    private static final String TAG = "SidebarStateSwitcher";
    private static final String KEY_ENABLED = "gb_floating_sidebar_enabled";
    private static final SidebarStateSwitcher sInstance = new SidebarStateSwitcher();
    private boolean mShowing;
    private String mPkgName;

    private SidebarStateSwitcher() {
    }

    public static SidebarStateSwitcher getInstance() {
        return sInstance;
    }

    public boolean isEnabled() {
        return AppSettingsPrefs.getBoolean(KEY_ENABLED, false);
    }

    public synchronized boolean isShowing() {
        return mShowing;
    }

    public synchronized void show(String pkgName, int uid, boolean landscape) {
        // A refused show leaves the earlier state as it was, so a sidebar already marked showing
        // stays marked showing.
        if (!isEnabled() || !landscape) {
            Log.i(TAG, "show skipped: landscape=" + landscape);
            return;
        }
        mPkgName = pkgName;
        mShowing = true;
        Log.i(TAG, "show for " + pkgName + " uid " + uid);
    }

    public synchronized void hide() {
        mShowing = false;
        mPkgName = null;
    }
}
