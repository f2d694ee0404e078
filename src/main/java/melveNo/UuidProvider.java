/*
 * Reads string values from the app preferences, each defaulting to an empty string.
 */
package melveNo;

import android.text.TextUtils;

import java.util.UUID;

import app.settings.AppSettingsPrefs;

public abstract class UuidProvider {
    public static String getFirebaseInstanceId() {
        return AppSettingsPrefs.getString("pref_key_firebase_instance_id", "");
    }

    /**
     * A null or empty stored value triggers a fresh random UUID, which is saved so later calls
     * return the same string.
     */
    public static String getOrCreateUuid() {
        String uuid = AppSettingsPrefs.getString("pref_key_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            AppSettingsPrefs.putString("pref_key_uuid", uuid);
        }
        return uuid;
    }
}
