/*
 * Reads and writes boolean secure settings as integers, and gives the content URI a caller can
 * observe for changes to a key.
 */
package settings;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

/** Boolean flags kept in the secure system settings (stored as 1 or 0). */
public class SecureSettingsReader {
    public static boolean getBoolean(ContentResolver resolver, String key, boolean def) {
        // Any nonzero value counts as true, so a stored 2 reads as true; putBoolean itself only
        // ever writes 1 or 0.
        return Settings.Secure.getInt(resolver, key, def ? 1 : 0) != 0;
    }

    public static void putBoolean(ContentResolver resolver, String key, boolean value) {
        Settings.Secure.putInt(resolver, key, value ? 1 : 0);
    }

    public static Uri uriForKey(String key) {
        return Settings.Secure.getUriFor(key);
    }
}
