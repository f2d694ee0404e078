/*
 * Reads and writes the virus_scan_install flag in Settings.Secure as 1 or 0.
 */
package installmonitor;

import android.content.Context;
import android.provider.Settings;

/**
 * The switch that scans each newly installed app (the same setting the virus scan settings use).
 */
public class InstallMonitorHelper {
    private static final String KEY = "virus_scan_install";

    public static boolean isEnabled(Context context) {
        // The default 1 means a device that never stored the key counts as enabled; any stored
        // value other than 1 reads as off.
        return Settings.Secure.getInt(context.getContentResolver(), KEY, 1) == 1;
    }

    public static void setEnabled(Context context, boolean enabled) {
        Settings.Secure.putInt(context.getContentResolver(), KEY, enabled ? 1 : 0);
    }
}
