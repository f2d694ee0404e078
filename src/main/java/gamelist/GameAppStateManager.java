/*
 * A stateless, lazily created singleton that turns two app-state events into GameSettingsHelper
 * calls.
 */
package gamelist;

import com.miui.securitycenter.Application;
import com.miui.soltezo.utils.GameSettingsHelper;

/**
 * Keeps the game list in step with the app-state broadcasts the dock service receives. An
 * uninstalled app leaves the list. A privacy (hidden) app stays in the list with flag 1, so the
 * listed games (flag 0) leave it out until it is visible again.
 */
public class GameAppStateManager {
    private static GameAppStateManager sInstance;

    private GameAppStateManager() {
    }

    public static synchronized GameAppStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new GameAppStateManager();
        }
        return sInstance;
    }

    public void onAppInstallStateChanged(int uid, String pkgName, boolean isInstalled) {
        // Installs and null packages are ignored; only an uninstall removes the game, keyed by
        // uid.
        if (pkgName == null || isInstalled) {
            return;
        }
        GameSettingsHelper.removeGame(Application.getInstance(), pkgName, uid);
    }

    public void onPrivacyChanged(String pkgName, boolean isPrivacy, int userId) {
        if (pkgName == null) {
            return;
        }
        // This call is keyed by user id, not by uid as in removeGame: privacy true writes flag 1,
        // false writes 0.
        GameSettingsHelper.setFlag(Application.getInstance(), pkgName, userId, isPrivacy ? 1 : 0);
    }
}
