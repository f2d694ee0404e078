package settings;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * System settings read with a default for a missing value.
 */
public class SettingsCompat {
    public static String getString(ContentResolver resolver, String name, String def) {
        String value = Settings.System.getString(resolver, name);
        return value == null ? def : value;
    }

    public static boolean putString(ContentResolver resolver, String name, String value) {
        return Settings.System.putString(resolver, name, value);
    }

    public static long getLong(ContentResolver resolver, String name, long def) {
        return Settings.System.getLong(resolver, name, def);
    }

    public static int getInt(ContentResolver resolver, String name, int def) {
        return Settings.System.getInt(resolver, name, def);
    }
}
