/*
 * Reads the privacy app count from the security service through a PrivacySettingsHelper built in
 * the constructor, and keeps the confirm flag and the saved state in the private preferences file
 * jalsaro_settings. Only getPrivacyAppCount and shouldShowConfirm use the instance; the rest are
 * static.
 */
package privacyhelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.Application;

import privacy.whitelist.PrivacySettingsHelper;

/**
 * The privacy apps' own settings: how many apps are private (asked of the security service),
 * whether the explanation before the first private app is still due, the state the manage screen
 * stores (-1 until a load, 0 once a load found no private app), and whether a change is synced to
 * the app's twin in the second space (only while that space exists).
 */
public class JalsaRoSettings {
    private static final String PREFS = "jalsaro_settings";
    private static final String KEY_SHOW_CONFIRM = "show_confirm";
    private static final String KEY_STATE = "state";

    private final PrivacySettingsHelper settingsHelper;

    public JalsaRoSettings(Context context) {
        this.settingsHelper = new PrivacySettingsHelper(context);
    }

    public int getPrivacyAppCount() {
        return settingsHelper.getJalsaRoCount();
    }

    public boolean shouldShowConfirm() {
        // Reads through the Application instance rather than a context passed in, so no context is
        // needed.
        return prefs(Application.getInstance()).getBoolean(KEY_SHOW_CONFIRM, true);
    }

    public static void setShowConfirm(boolean show) {
        prefs(Application.getInstance()).edit().putBoolean(KEY_SHOW_CONFIRM, show).apply();
    }

    public static boolean isStateSyncEnabled(Context context) {
        // The context is ignored; the answer depends only on whether the second space is on.
        return UserUtils.isXSpaceEnabled();
    }

    public static int getSavedState(Context context) {
        return prefs(context).getInt(KEY_STATE, -1);
    }

    public static void saveState(Context context, int state) {
        prefs(context).edit().putInt(KEY_STATE, state).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so every caller reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
