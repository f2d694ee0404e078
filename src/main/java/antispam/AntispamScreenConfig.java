/*
 * Holds the intent-extra key and default for a screen's source, plus a reader for the single-SIM
 * secure setting.
 */
package antispam;

/** Intent extra naming the place an antispam list screen was opened from, and its default. */
public final class AntispamScreenConfig {
    public static final String KEY_SOURCE = "source";
    public static final String SOURCE_DEFAULT = "default";

    private AntispamScreenConfig() {
    }

    /**
     * Whether the firewall keeps one set of settings for all SIMs (the user's choice, kept in the
     * secure setting "antispam_single_sim_mode"), so that only SIM 1's settings count.
     */
    public static boolean isSingleSimMode(android.content.Context context) {
        // A missing setting reads as 0; only exactly 1 means single-SIM mode, so 2 counts as off.
        return android.provider.Settings.Secure.getInt(context.getContentResolver(), "antispam_single_sim_mode", 0) == 1;
    }
}
