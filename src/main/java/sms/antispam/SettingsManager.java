/*
 * Holds one process-wide handle on the private "antispam_settings" preferences, made on the first
 * getInstance call and kept for the life of the process.
 */
package sms.antispam;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One per process: the spam-blocking preferences.
 */
public class SettingsManager {
    /**
     * Set once under the class lock and never cleared.
     */
    private static SettingsManager instance;
    final SharedPreferences prefs;

    private SettingsManager(Context context) {
        prefs = context.getSharedPreferences("antispam_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept in place of the caller's, so a passed activity is
            // never held by the static field.
            instance = new SettingsManager(context.getApplicationContext());
        }
        return instance;
    }
}
