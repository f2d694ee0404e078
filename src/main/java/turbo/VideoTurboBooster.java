/*
 * An eager singleton that records the boosted package and writes the secure setting "vtb_boosting"
 * as 1 on enter and 0 on exit, under one lock.
 */
package turbo;

import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.securitycenter.Application;

/**
 * Video turbo for the video app in front: marks "vtb_boosting" on while it runs.
 */
public class VideoTurboBooster {
    private static final String TAG = "VideoTurboBooster";
    private static final VideoTurboBooster sInstance = new VideoTurboBooster();
    private String mCurrentPkg;

    private VideoTurboBooster() {
    }

    public static VideoTurboBooster getInstance() {
        return sInstance;
    }

    public synchronized void enter(String pkgName) {
        // Any name, null included, is stored, and a second enter replaces it.
        Log.i(TAG, "enter " + pkgName);
        mCurrentPkg = pkgName;
        setBoosting(true);
    }

    public synchronized void exit(String pkgName) {
        Log.i(TAG, "exit " + pkgName);
        // A mismatched name is only logged; boosting still ends and the package is cleared.
        if (mCurrentPkg != null && !TextUtils.isEmpty(pkgName) && !TextUtils.equals(mCurrentPkg, pkgName)) {
            Log.i(TAG, "exit for " + pkgName + " while boosting " + mCurrentPkg);
        }
        mCurrentPkg = null;
        setBoosting(false);
    }

    private static void setBoosting(boolean on) {
        // A failed write is logged and swallowed, so enter and exit still update mCurrentPkg.
        try {
            Settings.Secure.putInt(Application.getInstance().getContentResolver(), "vtb_boosting", on ? 1 : 0);
        } catch (Exception e) {
            Log.e(TAG, "setBoosting", e);
        }
    }
}
