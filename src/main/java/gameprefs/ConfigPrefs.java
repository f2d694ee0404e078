/*
 * Wraps one private preferences file whose keys are package names and whose values are first-use
 * flags; reads go through isFirstUse, and writes go through the editor that edit hands out.
 */
package gameprefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per game flags of the game toolbox, keyed by package name: a game counts as using the new
 * toolbox for the first time until its flag is written false.
 */
public class ConfigPrefs {
    private static final String PREFS_NAME = "gb_toolbox_first_use";
    private final SharedPreferences prefs;

    private ConfigPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new wrapper, but the framework returns the same preferences object for the
     * same file name.
     */
    public static ConfigPrefs get(Context context) {
        return new ConfigPrefs(context);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    /**
     * With no key stored for the package the default is true, so a game never written counts as
     * first use.
     */
    public boolean isFirstUse(String packageName) {
        return prefs.getBoolean(packageName, true);
    }
}
