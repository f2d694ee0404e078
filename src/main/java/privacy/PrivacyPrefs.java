/*
 * Wraps the SharedPreferences file named privacy_sdk with protected long get, long put and clear
 * helpers for subclasses. The preferences object is fetched once and cached statically. Each write
 * uses commit, which blocks until the change is saved.
 */
package privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public abstract class PrivacyPrefs {

    private static SharedPreferences prefs;

    protected static void clear(Context context) {
        Editor editor = getPrefs(context).edit();
        editor.clear();
        editor.commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        // Only the first caller's context opens the file; later calls reuse the cached object and
        // ignore their context.
        if (prefs == null) {
            prefs = context.getSharedPreferences("privacy_sdk", 0);
        }
        return prefs;
    }

    protected static long getLong(Context context, String name,
                                  long defval) {
        return getPrefs(context).getLong(name, defval);
    }

    protected static void putLong(Context context, String name,
                                  long value) {
        Editor editor = getPrefs(context).edit();
        editor.putLong(name, value);
        editor.commit();
    }

}
