/*
 * Reads and writes the install-time virus scan switch, which is stored as a secure setting; when
 * the setting is unset, a default is used instead.
 */
package obbenex.stats;

import android.content.Context;

import settings.SecureSettingsReader;
import miuix.core.util.SystemProperties;

public abstract class VirusScanSettings {
  /**
   * Computed once at class load: true unless the system property equals the one literal checked
   * here.
   */
  private static boolean defaultEnabled = !"jp_sb".equals(SystemProperties.get("ro.miui.customized.region"));

  public static boolean isVirusScanEnabled(Context context) {
    return SecureSettingsReader.getBoolean(context.getContentResolver(), "virus_scan_install", defaultEnabled);
  }

  public static void setVirusScanEnabled(Context context, boolean enabled) {
    SecureSettingsReader.putBoolean(context.getContentResolver(), "virus_scan_install", enabled);
  }
}
