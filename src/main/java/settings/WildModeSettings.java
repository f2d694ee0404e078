/*
 * Reports whether the wild mode toast should show by inverting a stored hidden flag.
 */
package settings;

import android.content.Context;

import app.settings.AppSettingsPrefs;

/**
 * Whether the wild mode toast is shown on game entry. The user hides it from the toast itself
 * (see GameBoosterPrefs.setWildModeHidden, which writes the same key).
 */
public abstract class WildModeSettings {

    public static boolean isToastEnabled(Context context) {
        // The hidden flag defaults to false, so the toast shows until something writes true.
        return !AppSettingsPrefs.getBoolean("gb_wild_mode_toast_hidden", false);
    }
}
