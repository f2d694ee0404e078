/*
 * Persists one long under a single preference key through AppSettingsPrefs, and reads 0 when
 * nothing has been stored.
 */
package app.optimize;

import app.settings.AppSettingsPrefs;

public abstract class KillTimePrefs {
    public static long getLastKillRunningAppTime() {
        return AppSettingsPrefs.getLong("key_last_kill_running_app_time", 0L);
    }

    public static void setLastKillRunningAppTime(long time) {
        AppSettingsPrefs.putLong("key_last_kill_running_app_time", time);
    }
}
