/*
 * Reads and writes FBO values kept in Settings.Secure, plus one value kept through
 * AppSettingsPrefs. Each getter has a setter under the same key. When a key is unset the getters
 * fall back to 5000000 for the size threshold, 1 (open) for the open flag, 0 for status and
 * remaining minutes, and "" for the data string.
 */
package app.fbo;

import android.provider.Settings;

import app.settings.AppSettingsPrefs;

import com.miui.securitycenter.Application;

public abstract class FboSettings {
    public static long getAppSizeThreshold() {
        // AppUsageStatsManager compares each app's size with this value, and an app at or above it
        // counts as large.
        return Settings.Secure.getLong(Application.getInstance().getContentResolver(), "fbo_app_size", 5000000L);
    }

    public static String getFboData() {
        String string = Settings.Secure.getString(Application.getInstance().getContentResolver(), "KEY_FBO_DATA");
        return string == null ? "" : string;
    }

    public static String getFboRules() {
        // Unlike getFboData, this may return null; FboManagerUtils.isFboEnabled maps null to "".
        return Settings.Secure.getString(Application.getInstance().getContentResolver(), "FBO_RULES");
    }

    public static boolean isFboOpen() {
        // Only a stored 1 counts as open; any other number written by setFboOpen means closed.
        return Settings.Secure.getInt(Application.getInstance().getContentResolver(), "FBO_STATE_OPEN", 1) == 1;
    }

    public static int getFboStatus() {
        return Settings.Secure.getInt(Application.getInstance().getContentResolver(), "fbo_status", 0);
    }

    public static long getResultNumber() {
        // Stored through AppSettingsPrefs rather than Settings, and reads -1 when unset.
        return AppSettingsPrefs.getLong("resultNumber", -1L);
    }

    public static String getUploadList() {
        return Settings.Secure.getString(Application.getInstance().getContentResolver(), "FBO_UPLOAD_LIST");
    }

    /**
     * The caller supplies the fallback used when the key is unset.
     */
    public static long getUploadTime(long defaultValue) {
        return Settings.Secure.getLong(Application.getInstance().getContentResolver(), "FBO_UPLOAD_TIME", defaultValue);
    }

    public static int getRemainingMinutes() {
        return Settings.Secure.getInt(Application.getInstance().getContentResolver(), "fbo_remaining_minutes", 0);
    }

    /**
     * Writes the key that getAppSizeThreshold reads, so the value stored is the size threshold
     * whatever the parameter is called.
     */
    public static void setAppSizeThreshold(long minutes) {
        Settings.Secure.putLong(Application.getInstance().getContentResolver(), "fbo_app_size", minutes);
    }

    public static void setFboData(String data) {
        Settings.Secure.putString(Application.getInstance().getContentResolver(), "KEY_FBO_DATA", data);
    }

    public static void setFboRules(String rules) {
        Settings.Secure.putString(Application.getInstance().getContentResolver(), "FBO_RULES", rules);
    }

    public static void setFboOpen(int enabled) {
        Settings.Secure.putInt(Application.getInstance().getContentResolver(), "FBO_STATE_OPEN", enabled);
    }

    public static void setFboStatus(int status) {
        Settings.Secure.putInt(Application.getInstance().getContentResolver(), "fbo_status", status);
    }

    public static void setResultNumber(long resultNumber) {
        AppSettingsPrefs.putLong("resultNumber", resultNumber);
    }

    public static void setUploadList(String uploadList) {
        Settings.Secure.putString(Application.getInstance().getContentResolver(), "FBO_UPLOAD_LIST", uploadList);
    }

    public static void setUploadTime(long timestamp) {
        Settings.Secure.putLong(Application.getInstance().getContentResolver(), "FBO_UPLOAD_TIME", timestamp);
    }

    public static void setRemainingMinutes(int minutes) {
        Settings.Secure.putInt(Application.getInstance().getContentResolver(), "fbo_remaining_minutes", minutes);
    }
}
