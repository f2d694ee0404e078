package app.accessibility;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

/**
 * Adds or removes this app's entry in the colon-separated "enabled_accessibility_services" secure
 * setting; entries take the form package/class. Writing secure settings needs
 * WRITE_SECURE_SETTINGS, and any exception is logged and swallowed.
 */
public abstract class AccessibilityUtils {
    public static void disableService(Context context, Class accessibilityServiceClass) {
        disableServiceByName(context, context.getPackageName(), accessibilityServiceClass.getCanonicalName());
    }

    public static void disableServiceByName(Context context, String _packageName, String _canonicalName) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String str = Settings.Secure.getString(contentResolver, "enabled_accessibility_services");
            StringBuilder sb = new StringBuilder();
            sb.append(_packageName);
            sb.append("/");
            sb.append(_canonicalName);
            String newSettingsHack = sb.toString();
            // Nothing is written when the setting is unset or has no such entry.
            if (str != null && str.contains(newSettingsHack)) {
                // Remove the entry together with its ':' separator from the colon-separated list
                String newSettingsHack2 = newSettingsHack.equals(str) ? str.replace(newSettingsHack, "") : str.replace(":" + newSettingsHack, "").replace(newSettingsHack + ":", "");
                // Example: "a/X:p/S:b/Y" without "p/S" becomes "a/X:b/Y"; a sole entry leaves an
                // empty string.
                Settings.Secure.putString(contentResolver, "enabled_accessibility_services", newSettingsHack2);
            }
        } catch (Exception e) {
            Log.e("AccessibilityUtils", "failed to close accessibility", e);
        }
    }

    public static void enableService(Context context, Class accessibilityServiceClass) {
        enableServiceByName(context, context.getPackageName(), accessibilityServiceClass.getCanonicalName());
    }

    public static void enableServiceByName(Context context, String _packageName, String _canonicalName) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String str = Settings.Secure.getString(contentResolver, "enabled_accessibility_services");
            StringBuilder sb = new StringBuilder();
            sb.append(_packageName);
            sb.append("/");
            sb.append(_canonicalName);
            String str2 = sb.toString();
            // A ':' is added only after an existing list, e.g. "a/X" plus "p/S" gives "a/X:p/S";
            // with no list the entry alone is written.
            if (str == null || !str.contains(str2)) {
                if (str != null) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(str);
                    sb2.append(":");
                    sb2.append(str2);
                    str2 = sb2.toString();
                }
                Settings.Secure.putString(contentResolver, "enabled_accessibility_services", str2);
            }
            // The master switch is set to 1 even when the entry was already present.
            Settings.Secure.putInt(contentResolver, "accessibility_enabled", 1);
        } catch (Exception e) {
            Log.e("AccessibilityUtils", "failed to enable accessibility", e);
        }
    }
}
