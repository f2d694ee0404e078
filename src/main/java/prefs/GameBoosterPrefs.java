/*
 * Reads and writes three game booster flags in AppSettingsPrefs: shortcut created, shortcut needs
 * an update, and wild mode toast hidden. Every accessor is static except updateShortcut, which
 * needs the instance from getInstance.
 */
package prefs;

import android.content.Context;
import android.util.Log;

import app.settings.AppSettingsPrefs;

/**
 * Game booster flags kept in the settings store: the game turbo desktop shortcut and the wild
 * mode toast.
 */
public class GameBoosterPrefs {
    private static final String TAG = "GameBoosterPrefs";
    private static final String KEY_SHORTCUT_CREATED = "gb_turbo_shortcut_created";
    private static final String KEY_SHORTCUT_NEED_UPDATE = "gb_turbo_shortcut_need_update";
    /**
     * Package-private so other classes in the package can read the key; this class defines only a
     * setter for it.
     */
    static final String KEY_WILD_MODE_TOAST_HIDDEN = "gb_wild_mode_toast_hidden";
    private static volatile GameBoosterPrefs sInstance;

    private GameBoosterPrefs() {
    }

    /**
     * Double-checked locking on the volatile field; the context is ignored, and the instance holds
     * no state.
     */
    public static GameBoosterPrefs getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GameBoosterPrefs.class) {
                if (sInstance == null) {
                    sInstance = new GameBoosterPrefs();
                }
            }
        }
        return sInstance;
    }

    public static boolean isShortcutCreated() {
        return AppSettingsPrefs.getBoolean(KEY_SHORTCUT_CREATED, false);
    }

    public static void setShortcutCreated(boolean created) {
        AppSettingsPrefs.putBoolean(KEY_SHORTCUT_CREATED, created);
    }

    public static boolean needUpdateShortcut() {
        return AppSettingsPrefs.getBoolean(KEY_SHORTCUT_NEED_UPDATE, false);
    }

    /** The pending shortcut update is done; the shortcut counts as created. */
    public void updateShortcut() {
        Log.i(TAG, "update game turbo shortcut");
        // The need-update flag is cleared before the created flag is set, as two separate writes.
        AppSettingsPrefs.putBoolean(KEY_SHORTCUT_NEED_UPDATE, false);
        setShortcutCreated(true);
    }

    public static void setWildModeHidden(boolean hidden) {
        AppSettingsPrefs.putBoolean(KEY_WILD_MODE_TOAST_HIDDEN, hidden);
    }
}
