/*
 * Stores the token time and a user id in app preferences under fixed keys; a time never stored
 * reads as 0.
 */
package app.account2;

import app.settings.AppSettingsPrefs;

public abstract class AuthTokenCache {

    public static long getTokenTime() {
        return AppSettingsPrefs.getLong("auth_toke_get_time", 0L);
    }

    public static void setTokenTime(long time) {
        AppSettingsPrefs.putLong("auth_toke_get_time", time);
    }

    public static void setCuserid(String cuserid) {
        AppSettingsPrefs.putString("auth_cuserid_cache", cuserid);
    }


}
