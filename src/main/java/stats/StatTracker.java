/*
 * Reads and writes one string, "last_delete", in the private "auto_task_stat" preferences, through
 * a single instance made when the class loads.
 */
package stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.common.AppContextHolder;

/** Keeps the ids of the auto tasks the user deleted last, for the task service's dump. */
public class StatTracker {
    private static final StatTracker INSTANCE = new StatTracker();

    public static StatTracker getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Looked up on every call rather than cached, so AppContextHolder must hold a context
        // before the first read or write.
        return AppContextHolder.getContext().getSharedPreferences("auto_task_stat", Context.MODE_PRIVATE);
    }

    public String getLastDelete() {
        // Returns an empty string when nothing was stored.
        return prefs().getString("last_delete", "");
    }

    public void setLastDelete(String taskIds) {
        // apply writes in the background, and a later call replaces the earlier ids instead of
        // adding to them.
        prefs().edit().putString("last_delete", taskIds).apply();
    }
}
