/*
 * Reads the one input-method rule the permission center keeps, as a secure setting.
 */
package permission;

import android.provider.Settings;

import com.miui.securitycenter.Application;

/** Input-method rules of the permission center. */
public final class PrivacyInputSettings {

    /**
     * Static helpers only; no instances.
     */
    private PrivacyInputSettings() {
    }

    /**
     * The input method (flattened component) that privacy input mode leaves on when the user
     * switches to it; read from the "privacy_input_ignored_ime" secure setting, null when unset.
     */
    public static String getIgnoredInputMethod() {
        // Read through the application's content resolver every time; nothing is cached.
        return Settings.Secure.getString(Application.getInstance().getContentResolver(), "privacy_input_ignored_ime");
    }
}
