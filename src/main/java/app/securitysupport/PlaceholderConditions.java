/*
 * Reads integer secure settings through the app context and turns the entry flags into booleans.
 * getIntState falls back to -1 but getLevel falls back to 0, so an absent level cannot be told
 * from a level of 0.
 */
package app.securitysupport;

import android.provider.Settings;

import com.miui.securitycenter.Application;

/**
 * The settings that tell whether the security manager's placeholder widget is still needed: the
 * manager shows its new entry, the legacy entry is switched off, the entry state, and the level
 * of the split (1 to 4 once it is in use).
 */
public abstract class PlaceholderConditions {
    /**
     * Public so callers can pass it to getIntState, since no named accessor reads it.
     */
    public static final String STATE_KEY = "security_manager_entry_state";
    private static final String NEW_ENTRY_KEY = "security_manager_new_entry";
    private static final String LEGACY_DISABLED_KEY = "security_manager_legacy_disabled";
    private static final String LEVEL_KEY = "security_manager_split_level";

    /**
     * -1 when the setting is absent.
     */
    public static int getIntState(String key) {
        return Settings.Secure.getInt(Application.getAppContext().getContentResolver(), key, -1);
    }

    public static boolean hasNewEntry() {
        // Only the value 1 counts: absent (-1), 0 or any other number reads as false.
        return getIntState(NEW_ENTRY_KEY) == 1;
    }

    public static boolean isLegacyDisabled() {
        return getIntState(LEGACY_DISABLED_KEY) == 1;
    }

    public static int getLevel() {
        return Settings.Secure.getInt(Application.getAppContext().getContentResolver(), LEVEL_KEY, 0);
    }
}
