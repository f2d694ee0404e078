/*
 * Parses the secure-settings list of enabled accessibility services into component names. It
 * switches a single service on or off by handing its package and class names to
 * AccessibilityUtils.
 */
package accessibility;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.accessibility.AccessibilityUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The accessibility services switched on in the secure settings ("enabled_accessibility_services",
 * a ':'-separated list of flattened component names).
 */
public final class AccessibilityServiceHelper {
    private AccessibilityServiceHelper() {
    }

    public static Set<ComponentName> getEnabledServices(Context context) {
        // A missing or empty setting gives an empty set, and duplicate entries collapse because
        // the result is a set.
        Set<ComponentName> services = new HashSet<>();
        String value = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        if (!TextUtils.isEmpty(value)) {
            for (String entry : value.split(":")) {
                // Entries that do not parse, such as the empty pieces a doubled ':' leaves, come
                // back null and are dropped.
                ComponentName name = ComponentName.unflattenFromString(entry);
                if (name != null) {
                    services.add(name);
                }
            }
        }
        return services;
    }

    public static void setEnabled(Context context, ComponentName componentName, boolean enable) {
        if (enable) {
            AccessibilityUtils.enableServiceByName(context, componentName.getPackageName(), componentName.getClassName());
        } else {
            AccessibilityUtils.disableServiceByName(context, componentName.getPackageName(), componentName.getClassName());
        }
    }
}
