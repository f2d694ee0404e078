/*
 * Static wrappers over one private SharedPreferences file, fetched through the app context holder
 * on every call. Each writer uses apply, so later reads see the value at once while it is written
 * to disk in the background. Many methods are aliases: the save, count and list names forward to
 * the same typed get and put. Every list method ends in getStringList or putStringList, which
 * store a list as one JSON array string.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.common.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The app's own stored settings and counters: one local preferences file; lists are kept as JSON arrays. */
public class AppSettingsPrefs {
    private static final String PREFS_NAME = "app_settings";

    /**
     * Fetched on each call rather than cached. The system returns one shared instance per file
     * name, so all callers see the same data.
     */
    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Uses the same key space as putBoolean; the name adds no other behavior.
     */
    public static void setTempControlState(String key, boolean value) {
        putBoolean(key, value);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void saveString(String key, String value) {
        putString(key, value);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void saveInt(String key, int value) {
        putInt(key, value);
    }

    /**
     * Counters share the int storage, so a key written with putInt reads back here.
     */
    public static int getCount(String key, int def) {
        return getInt(key, def);
    }

    public static void setCount(String key, int value) {
        putInt(key, value);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float def) {
        return prefs().getFloat(key, def);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    // ---- string lists

    /** The stored list, or the default when the key is unset or unreadable. */
    public static ArrayList<String> getStringList(String key, List def) {
        String json = prefs().getString(key, null);
        if (json == null) {
            // When the default is already an ArrayList it is returned as it is, so the caller gets
            // back the very list it passed in. Any other List is copied into a new ArrayList.
            return def instanceof ArrayList ? (ArrayList<String>) def : new ArrayList<String>(def);
        }
        ArrayList<String> list = new ArrayList<String>();
        try {
            // Example: a stored ["a","b"] gives a new list holding "a" and then "b".
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            // Malformed JSON, or an element that getString rejects, drops the whole stored value.
            // Partial results are discarded and the default is used.
            return def instanceof ArrayList ? (ArrayList<String>) def : new ArrayList<String>(def);
        }
    }

    public static void putStringList(String key, Collection values) {
        // The collection's iteration order becomes the stored order, and getStringList keeps that
        // order on read.
        prefs().edit().putString(key, new JSONArray(values).toString()).apply();
    }

    public static ArrayList<String> getList(String key, List def) {
        return getStringList(key, def);
    }

    public static void putList(String key, Collection values) {
        putStringList(key, values);
    }

    public static ArrayList<String> getArrayList(String key, List def) {
        return getStringList(key, def);
    }

    public static void putArrayList(String key, Collection values) {
        putStringList(key, values);
    }

    public static ArrayList<String> get(String key, List def) {
        return getStringList(key, def);
    }

    public static void put(String key, Collection values) {
        putStringList(key, values);
    }

    public static void saveList(String key, Collection values) {
        putStringList(key, values);
    }
}
