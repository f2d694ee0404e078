/*
 * Keeps one random UUID string per app install in private shared preferences, made lazily by
 * getDeviceId and dropped by resetDeviceId.
 */
package identity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's open anonymous id: a random id made on first use and kept in the app's own
 * preferences, so it stays the same until the app data is cleared.
 */
public abstract class DeviceIdProvider {
    private static final String PREFS = "device_id_provider";
    private static final String KEY_ID = "oaid";

    public static boolean isAvailable() {
        // Always true, since the id needs no outside service.
        return true;
    }

    /**
     * Synchronized on the class together with resetDeviceId, so two first calls cannot store
     * different ids. apply updates the in-memory preferences at once, so the next call already
     * sees the id.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    /** Drops the kept id, so the next getDeviceId makes a new one. */
    public static synchronized void resetDeviceId(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_ID).apply();
    }
}
