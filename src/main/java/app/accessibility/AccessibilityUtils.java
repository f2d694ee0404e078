/*
 * Adds or removes one service in the secure setting that lists enabled accessibility services as
 * colon-separated "package/class" entries. The class-based methods build the entry from the
 * context's package name and the class's canonical name, then delegate to the by-name methods.
 * Those read the list, write it back only when it needs changing, and log and swallow any
 * exception, such as a refused write, so callers get no sign of failure.
 */
package app.accessibility;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public abstract class AccessibilityUtils {
    public static void disableService(Context context, Class accessibilityServiceClass) {
        disableServiceByName(context, context.getPackageName(), accessibilityServiceClass.getCanonicalName());
    }

    public static void disableServiceByName(Context context, String packageName, String canonicalName) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String enabledServices = Settings.Secure.getString(contentResolver, "enabled_accessibility_services");
            StringBuilder sb = new StringBuilder();
            sb.append(packageName);
            sb.append("/");
            sb.append(canonicalName);
            String entry = sb.toString();
            // A null setting means no service is listed, so there is nothing to remove. The
            // containment test is a plain substring match on the joined entry.
            if (enabledServices != null && enabledServices.contains(entry)) {
                // Remove the entry together with its ':' separator from the colon-separated list
                String remainingServices = entry.equals(enabledServices) ? enabledServices.replace(entry, "") : enabledServices.replace(":" + entry, "").replace(entry + ":", "");
                // Example: removing "y/B" from "x/A:y/B" strips ":y/B" and writes "x/A". When the
                // entry was the whole list, an empty string is written, not null.
                Settings.Secure.putString(contentResolver, "enabled_accessibility_services", remainingServices);
            }
        } catch (Exception e) {
            Log.e("AccessibilityUtils", "failed to close accessibility", e);
        }
    }

    public static void enableService(Context context, Class accessibilityServiceClass) {
        enableServiceByName(context, context.getPackageName(), accessibilityServiceClass.getCanonicalName());
    }

    public static void enableServiceByName(Context context, String packageName, String canonicalName) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String enabledServices = Settings.Secure.getString(contentResolver, "enabled_accessibility_services");
            StringBuilder sb = new StringBuilder();
            sb.append(packageName);
            sb.append("/");
            sb.append(canonicalName);
            String newServices = sb.toString();
            if (enabledServices == null || !enabledServices.contains(newServices)) {
                // With no existing list the entry becomes the whole value; otherwise it is
                // appended, so "x/A" plus "y/B" gives "x/A:y/B".
                if (enabledServices != null) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(enabledServices);
                    sb2.append(":");
                    sb2.append(newServices);
                    newServices = sb2.toString();
                }
                Settings.Secure.putString(contentResolver, "enabled_accessibility_services", newServices);
            }
            // Runs even when the entry was already listed, so the global accessibility switch is
            // turned on on every successful call.
            Settings.Secure.putInt(contentResolver, "accessibility_enabled", 1);
        } catch (Exception e) {
            Log.e("AccessibilityUtils", "failed to enable accessibility", e);
        }
    }
}
