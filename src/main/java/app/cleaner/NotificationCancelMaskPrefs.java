/*
 * A process-wide holder of one integer in a private preferences file, read and written as a whole.
 */
package app.cleaner;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cleaner's stored bit mask of notifications to take down (see NotificationCanceler: 1 for
 * id 7000, 2 for 4000, 4 for 3000, 8 for 2006, 16 for 2000).
 */
public class NotificationCancelMaskPrefs {
    private static NotificationCancelMaskPrefs instance;
    private final SharedPreferences prefs;

    /**
     * The application context keeps the singleton from holding an activity; the first caller's
     * context decides which one is used, and later ones are ignored.
     */
    private NotificationCancelMaskPrefs(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("cleaner_notification", Context.MODE_PRIVATE);
    }

    public static synchronized NotificationCancelMaskPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationCancelMaskPrefs(context);
        }
        return instance;
    }

    public int getMask() {
        // The value is 0, meaning no bits set, until setMask is first called.
        return this.prefs.getInt("cancel_mask", 0);
    }

    public void setMask(int mask) {
        // apply updates memory at once and disk in the background, so an immediate getMask already
        // sees the new mask.
        this.prefs.edit().putInt("cancel_mask", mask).apply();
    }
}
