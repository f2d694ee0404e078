/*
 * Caches one wrapper per preferences name, so every caller asking for the same name shares one
 * SharedPreferences handle and sees the others' writes. Reads return the caller's default when a
 * key is absent, and each put opens its own editor and applies it.
 */
package app.debug;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * A named store of the data loads' settings (versions, init flags), one preferences file a name.
 */
public class DataConfigStore {
    /**
     * Keyed by file name and only touched inside the synchronized getInstance; entries are never
     * removed.
     */
    private static final HashMap<String, DataConfigStore> stores = new HashMap<>();
    private final SharedPreferences prefs;

    private DataConfigStore(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call for a name uses its context; later calls get the cached store whatever
     * context they pass.
     */
    public static synchronized DataConfigStore getInstance(Context context, String name) {
        DataConfigStore store = stores.get(name);
        if (store == null) {
            store = new DataConfigStore(context, name);
            stores.put(name, store);
        }
        return store;
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
