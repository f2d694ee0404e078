/*
 * Reads the AI net secure setting through the application's content resolver. Only the value 1
 * counts as on, so an unset key gives false.
 */
package w3;

import android.provider.Settings;

import com.miui.securitycenter.Application;

/** The AI network acceleration switch of the game booster (a secure setting, off by default). */
public final class AiNetUtils {
    private AiNetUtils() {
    }

    public static boolean isEnabled() {
        return Settings.Secure.getInt(Application.getInstance().getContentResolver(), AiSettingsKeys.AI_NET_KEY, 0) == 1;
    }
}
