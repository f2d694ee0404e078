/*
 * Keeps a set of item keys in private shared preferences and hands it out as a list. The add and
 * remove calls read the stored set, change a copy and write it back only when it actually changed.
 * They run under the class lock, so two writers in this process cannot lose each other's change.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The white list of scan items the user chose to leave as they are, by item key; scans skip them.
 */
public class ScanWhiteList {
    private static final String PREFS = "scan_white_list";
    private static final String KEY = "item_keys";

    private static SharedPreferences prefs() {
        return Application.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized List<String> getWhiteList() {
        // The list is built from a hash set, so its order can differ between calls; nothing stored
        // gives an empty list.
        return new ArrayList<>(prefs().getStringSet(KEY, new HashSet<String>()));
    }

    public static List<String> getIgnoredItemKeys() {
        return getWhiteList();
    }

    public static synchronized void removeFromWhiteList(String itemKey) {
        // Copied because the set returned by getStringSet must not be modified in place; apply()
        // then writes to storage in the background.
        Set<String> keys = new HashSet<>(prefs().getStringSet(KEY, new HashSet<String>()));
        if (keys.remove(itemKey)) {
            prefs().edit().putStringSet(KEY, keys).apply();
        }
    }

    public static synchronized void addToWhiteList(String itemKey) {
        Set<String> keys = new HashSet<>(prefs().getStringSet(KEY, new HashSet<String>()));
        if (keys.add(itemKey)) {
            prefs().edit().putStringSet(KEY, keys).apply();
        }
    }
}
