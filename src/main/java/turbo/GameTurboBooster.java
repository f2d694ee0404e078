/*
 * An eager singleton whose synchronized methods share one lock, so enter, exit, enableIap and
 * reset never interleave.
 */
package turbo;

import android.text.TextUtils;
import android.util.Log;

import com.miui.soltezo.utils.GameModeHelper;

/**
 * Game turbo for the game that runs: on entry the system game mode is set with performance
 * control on; on exit it goes back to the master switch's control. International builds may
 * also turn on the in-app purchase turbo for the game.
 */
public class GameTurboBooster {
    private static final String TAG = "GameTurboBooster";
    private static final GameTurboBooster sInstance = new GameTurboBooster();
    private String mCurrentPkg;
    private String mIapPkg;

    private GameTurboBooster() {
    }

    public static GameTurboBooster getInstance() {
        return sInstance;
    }

    public synchronized void enableIap(String pkgName) {
        Log.i(TAG, "enableIap " + pkgName);
        // Only reset clears this name; calling again replaces it.
        mIapPkg = pkgName;
    }

    public synchronized void enter(String pkgName) {
        // Null or empty names are ignored, so no game mode is sent for them.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        Log.i(TAG, "enter " + pkgName);
        // A later enter replaces the stored name, so only the latest game is kept.
        mCurrentPkg = pkgName;
        GameModeHelper.sendGameMode(pkgName, true);
    }

    public synchronized void exit(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        Log.i(TAG, "exit " + pkgName);
        // Restores the game mode but keeps mCurrentPkg and mIapPkg; only reset clears them.
        GameModeHelper.resetGameMode(pkgName);
    }

    public synchronized void reset() {
        mCurrentPkg = null;
        mIapPkg = null;
    }
}
