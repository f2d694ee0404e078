/*
 * Immutable value for one monitored app: its icon, display name, package name and enabled flag,
 * all fixed at construction and exposed through getters. Equality and hashing use the icon, name
 * and enabled flag, but not the package name.
 */
package app.scan.result;

import android.graphics.drawable.Drawable;

import java.util.Objects;

// Class representing a monitored app with an icon, name, package name, and enabled status
public class MonitoredApp {
    private final Drawable icon;   // Icon of the app
    private final String appName;  // Name of the app
    private final String pkgName;  // Package name of the app

    // Getter for appName
    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    // Getter for pkgName

    public String getPkgName() {
        return pkgName;
    }

    // Getter for enabled status

    public boolean isEnabled() {
        return enabled;
    }

    private final boolean enabled;  // Whether the app is enabled or not

    /**
     * Constructor to initialize the MonitoredApp instance.
     *
     * @param iconRes  Icon of the app
     * @param appName  Name of the app
     * @param pkgName  Package name of the app
     * @param enabled  Status indicating whether the app is enabled
     */
    public MonitoredApp(Drawable iconRes, String appName, String pkgName, boolean enabled) {
        this.icon = iconRes;
        this.appName = appName;
        this.pkgName = pkgName;
        this.enabled = enabled;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MonitoredApp that = (MonitoredApp) o;
        // The icon is compared by reference, so separately loaded drawables make instances
        // unequal. Two instances with the same icon object, name and flag are equal even when
        // pkgName differs.
        return  icon == that.icon && enabled == that.enabled && Objects.equals(appName, that.appName);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal instances get equal hashes.
        return Objects.hash(icon, appName, enabled);
    }

    @Override
    public String toString() {
        // Labels the icon as iconRes, after the constructor parameter and not the field.
        return "MonitoredApp{" +
                "iconRes=" + icon +
                ", appName='" + appName + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", enabled=" + enabled +
                '}';
    }
}
