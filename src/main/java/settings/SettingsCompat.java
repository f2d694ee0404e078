/*
 * Thin static wrappers over Settings.System that return the caller's default in place of a missing
 * value and store booleans as 1 or 0.
 */
package settings;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * System settings read with a default for a missing value.
 */
public class SettingsCompat {
    public static String getString(ContentResolver resolver, String name, String def) {
        String value = Settings.System.getString(resolver, name);
        // Only a missing value is replaced by def; an empty stored string is returned as it is.
        return value == null ? def : value;
    }

    public static boolean putString(ContentResolver resolver, String name, String value) {
        return Settings.System.putString(resolver, name, value);
    }

    public static long getLong(ContentResolver resolver, String name, long def) {
        // The framework returns def both when the name is missing and when the stored text is not
        // a number; getInt below behaves the same way.
        return Settings.System.getLong(resolver, name, def);
    }

    public static int getInt(ContentResolver resolver, String name, int def) {
        return Settings.System.getInt(resolver, name, def);
    }

    /** Stored as 1 or 0; any other value reads as false. */
    public static boolean getBoolean(ContentResolver resolver, String name, boolean def) {
        // Example: with def true and nothing stored, the default becomes 1 and reads as true.
        return Settings.System.getInt(resolver, name, def ? 1 : 0) == 1;
    }

    public static boolean setBoolean(ContentResolver resolver, String name, boolean value) {
        // Returns the provider's result for the write; false means the value was not stored.
        return Settings.System.putInt(resolver, name, value ? 1 : 0);
    }
}
