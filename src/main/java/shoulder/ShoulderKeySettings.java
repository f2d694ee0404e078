/*
 * Answers shoulder-key questions for a game and stores its chosen key style. Whether the keys are
 * on comes from ConfigHelper and is the same for every game. The style is stored per package and
 * uid in a private preferences file, with a default based on the package filled in when nothing is
 * saved. Callers read a GameModeConfig with getGameModeConfig, change its value, and write it back
 * with saveGameModeConfig. Saving uses the config's own key, so reading and saving build the same
 * preference name.
 */
package shoulder;

import android.content.Context;
import android.content.SharedPreferences;

import app.zenneto.ConfigHelper;
import app.zenneto.EventTracker;

import com.miui.securitycenter.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * The shoulder key state seen from a game: the keys count as on for it once a touch position has
 * been given to either key (left 0, right 1) on the shoulder key setup screen.
 */
public class ShoulderKeySettings {
    public final String packageName;
    public final int uid;

    private ShoulderKeySettings(String packageName, int uid) {
        this.packageName = packageName;
        this.uid = uid;
    }

    public static ShoulderKeySettings getSettings(String packageName, int uid) {
        return new ShoulderKeySettings(packageName, uid);
    }

    public boolean isEnabled() {
        ConfigHelper config = ConfigHelper.getInstance();
        return config.isKeyConfigured(0) || config.isKeyConfigured(1);
    }

    /** The game whose shoulder keys default to the glory style; every other game defaults to the MI style. */
    private static final String GLORY_STYLE_GAME = "com.tencent.tmgp.sgame";

    public static boolean isGloryStyleDefault(String packageName) {
        return GLORY_STYLE_GAME.equals(packageName);
    }

    private static SharedPreferences stylePrefs(Context context) {
        return context.getSharedPreferences("zenneto_config", Context.MODE_PRIVATE);
    }

    private static String stylePrefKey(String settingKey, String packageName, int uid) {
        // Example: "shoulder_key_style", "com.example.game" and 10123 give
        // "shoulder_key_style_com.example.game_10123", so the same package under another uid keeps
        // its own style.
        return settingKey + "_" + packageName + "_" + uid;
    }

    /** The saved style of the game, or its default style when none was saved. */
    public static GameModeConfig getGameModeConfig(String packageName, int uid) {
        // Reads through the application instance, so no caller context is needed;
        // saveGameModeConfig writes the same file through the context it is given.
        String value = stylePrefs(Application.getInstance()).getString(stylePrefKey(GameModeConstants.STYLE_KEY, packageName, uid), null);
        if (value == null) {
            // The default is written as text, just as a saved value would be: "1.0" for
            // GLORY_STYLE_GAME and "0.0" for others, so isGloryStyle parses both alike. Nothing is
            // stored here; the default is worked out again on each read.
            value = Float.toString(isGloryStyleDefault(packageName) ? GameModeConstants.GLORY_STYLE_VALUE : GameModeConstants.MI_STYLE_VALUE);
        }
        return new GameModeConfig(packageName, uid, GameModeConstants.STYLE_KEY, value);
    }

    public static void saveGameModeConfig(Context context, GameModeConfig config) {
        // apply writes to disk later, but the in-memory preferences hold the new value at once, so
        // an immediate getGameModeConfig reads it.
        stylePrefs(context).edit().putString(stylePrefKey(config.settingKey, config.packageName, config.uid), config.settingValue).apply();
    }

    /** Reports that the game now uses the style that is not its default. */
    public static void reportStyleChange(Context context, String packageName) {
        // The map holds one entry, the package under "package", as the event's only parameter.
        Map<String, String> params = new HashMap<>(1);
        params.put("package", packageName);
        EventTracker.trackEvent("shoulder_key_style_changed", params);
    }
}
