/*
 * Reads a secure setting stored as an int and turns it into a boolean, with the default passed in
 * as 1 or 0.
 */
package settings;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Boolean switches kept as 0/1 in the secure settings.
 */
public class Extra {
    public static boolean getBoolean(ContentResolver resolver, String key, boolean def) {
        // Any nonzero value reads as true; a stored 2 gives true.
        return Settings.Secure.getInt(resolver, key, def ? 1 : 0) != 0;
    }
}
