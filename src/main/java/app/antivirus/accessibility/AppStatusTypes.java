/*
 * Keeps per-package scan handling in one private SharedPreferences file, shared by all callers
 * through one lazily created instance. A package's status is stored under "status_" plus its name
 * and its trust under "white_" plus its name, so the two kinds of entry never collide. Every write
 * uses apply, so it returns before the value reaches disk.
 */
package app.antivirus.accessibility;

import android.content.Context;
import android.content.SharedPreferences;

import app.scan.result.AppResultCard;

/**
 * The scan result kinds and the store of each app's handled status: the status last recorded
 * for a package, and the whitelist of packages the user trusted.
 */
public final class AppStatusTypes {
    /**
     * volatile lets threads that skip the lock in getInstance see the instance assigned inside it.
     */
    private static volatile AppStatusTypes instance;
    private final SharedPreferences prefs;

    public enum AppStatus { SAFE, RISK, RISK_APP, VIRUS }

    /** Where a scanned item lives: an installed app or an APK file not installed. */
    public enum RiskLevel { INSTALLED_APP, UNINSTALLED_APK }

    private AppStatusTypes(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("antivirus_app_status", Context.MODE_PRIVATE);
    }

    public static AppStatusTypes getInstance(Context context) {
        if (instance == null) {
            synchronized (AppStatusTypes.class) {
                if (instance == null) {
                    instance = new AppStatusTypes(context);
                }
            }
        }
        return instance;
    }

    public static AppStatusTypes getStore(Context context) {
        return getInstance(context);
    }

    public void updateAppStatus(AppResultCard card) {
        prefs.edit().putString("status_" + card.getPackageName(), String.valueOf(card.getStatus())).apply();
    }

    public void addToWhiteList(AppResultCard card) {
        prefs.edit().putBoolean("white_" + card.getPackageName(), true).apply();
    }

    public void removeFromRiskList(AppResultCard card) {
        // Only the status key is removed; a "white_" entry for the same package stays.
        prefs.edit().remove("status_" + card.getPackageName()).apply();
    }
}
