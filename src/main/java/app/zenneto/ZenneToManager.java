/*
 * Answers whether the device has shoulder keys and whether they are on for the game in front, and
 * opens their setup overlay. Support comes from a feature flag read by reflection that defaults to
 * false. Being enabled also needs the per-game settings looked up by the current package and uid
 * from GameTitleStore.
 */
package app.zenneto;

import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.GameTitleStore;

import shoulder.ShoulderKeySettings;

/**
 * Entry to the shoulder keys from the game turbo: whether the device has them, whether they are on
 * for the current game, and opening their setup over the game.
 */
public class ZenneToManager {
    private static final ZenneToManager sInstance = new ZenneToManager();

    private ZenneToManager() {
    }

    public static ZenneToManager getInstance() {
        return sInstance;
    }

    public boolean isSupported() {
        return AppSupportUtils.getBooleanByReflection("miui.util.FeatureParser", "support_gb_shoulder_key", false);
    }

    public boolean isEnabled() {
        // isSupported is tested first, so devices without the keys never look up the per-game
        // settings.
        return isSupported() && ShoulderKeySettings.getSettings(GameTitleStore.getCurrentPackage(), GameTitleStore.getUid()).isEnabled();
    }

    /** Opens the shoulder key setup overlay for the given game. */
    public void show(String packageName) {
        ZenneToWindowManager manager = ZenneToWindowManager.getInstance();
        // init must run before openConfig so that the overlay is set up for this package.
        manager.init(packageName);
        manager.openConfig();
    }
}
