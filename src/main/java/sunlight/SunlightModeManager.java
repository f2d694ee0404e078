/*
 * Tracks the package that sunlight mode was started for, in one instance made when the class
 * loads, whose start and stop are synchronized. start records the package only when the screen is
 * not folded and the package passes isSupported; stop clears it. isEnabled reads the system
 * "sunlight_mode" setting on each call and counts a missing value as off.
 */
package sunlight;

import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.securitycenter.Application;

import miui.util.FeatureParser;

/**
 * Sunlight mode in games: raises the screen for bright light while a supported game runs in front,
 * when the system's sunlight mode setting is on. It is not run on the folded outer screen.
 */
public class SunlightModeManager {
    private static final String TAG = "SunlightModeManager";
    private static final SunlightModeManager sInstance = new SunlightModeManager();
    /**
     * Null when no game is active; guarded by the instance lock that start and stop hold.
     */
    private String mActivePkg;

    private SunlightModeManager() {
    }

    public static SunlightModeManager getInstance() {
        return sInstance;
    }

    public boolean isSupported(String pkgName) {
        // An empty or null package is never supported; otherwise the answer is the device feature
        // flag alone, the same for every package.
        return !TextUtils.isEmpty(pkgName) && FeatureParser.getBoolean("support_sunlight_mode", false);
    }

    public boolean isEnabled() {
        return Settings.System.getInt(Application.getInstance().getContentResolver(), "sunlight_mode", 0) == 1;
    }

    public synchronized void start(String pkgName, int uid, boolean folded) {
        // Folded is checked first, so nothing is recorded on the folded outer screen even for a
        // supported package.
        if (folded || !isSupported(pkgName)) {
            Log.i(TAG, "start skipped for " + pkgName + " folded=" + folded);
            return;
        }
        // A second start replaces the package without a stop in between; the uid is only logged.
        mActivePkg = pkgName;
        Log.i(TAG, "start for " + pkgName + " uid " + uid);
    }

    public synchronized void stop() {
        // Calling stop while nothing is active does nothing and logs nothing.
        if (mActivePkg != null) {
            Log.i(TAG, "stop for " + mActivePkg);
            mActivePkg = null;
        }
    }
}
