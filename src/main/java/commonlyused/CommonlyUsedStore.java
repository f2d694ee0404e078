/*
 * Keeps its data in the "commonly_used" shared preferences. The ordered list is one string of uris
 * joined by newlines under "actions", and each use count is an int under "use_" plus the uri.
 */
package commonlyused;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's commonly used functions, as their intent uris in the user's order, and how often
 * each function was started from the cards.
 */
public abstract class CommonlyUsedStore {
    private static final String PREFS = "commonly_used";
    private static final String KEY_ACTIONS = "actions";
    private static final String SEPARATOR = "\n";

    private static SharedPreferences prefs() {
        return Application.getAppContext().getSharedPreferences(PREFS, 0);
    }

    /**
     * Null when none was ever saved.
     */
    public static ArrayList<String> getCommonlyUsedActions() {
        // The null default tells never-saved apart from saved-empty: an empty list is saved as an
        // empty string and read back as an empty list.
        String saved = prefs().getString(KEY_ACTIONS, null);
        if (saved == null) {
            return null;
        }
        ArrayList<String> actions = new ArrayList<>();
        if (!saved.isEmpty()) {
            // Split on the newline separator; e.g. "a\nb" gives [a, b].
            actions.addAll(Arrays.asList(saved.split(SEPARATOR)));
        }
        return actions;
    }

    public static void saveCommonlyUsedActions(List<String> actions) {
        prefs().edit().putString(KEY_ACTIONS, TextUtils.join(SEPARATOR, actions)).apply();
    }

    public static void record(String action) {
        recordUse(action);
    }

    public static void recordUse(String action) {
        SharedPreferences prefs = prefs();
        String key = "use_" + action;
        // A never-counted action starts from 0, so its first use stores 1.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
