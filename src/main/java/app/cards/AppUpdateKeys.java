/*
 * Holds the Uri that SecureSettingsReader gives for key_has_app_update, computed once at class
 * load.
 */
package app.cards;

import android.net.Uri;

import settings.SecureSettingsReader;

public abstract class AppUpdateKeys {
    public static final Uri appUpdateUri = SecureSettingsReader.uriForKey("key_has_app_update");;
}
