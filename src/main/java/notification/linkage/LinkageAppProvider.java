/*
 * Reads the "apps" string set from the "locked_apps" preferences, keeps the entries of one user
 * and strips the user part. A missing set gives an empty list, never null.
 */
package notification.linkage;

import android.content.Context;

import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The apps locked against memory cleaning, which DeviceWindowUtils.setAppLocked keeps as
 * "package:user" entries.
 */
public abstract class LinkageAppProvider {
    /** The locked packages of the user. */
    public static List<String> getLinkedPackages(int userId) {
        Set<String> entries = Application.getInstance().getSharedPreferences("locked_apps", Context.MODE_PRIVATE)
                .getStringSet("apps", null);
        List<String> packages = new ArrayList<>();
        if (entries != null) {
            // For example, user 0 gives the suffix ":0", so "p:0" yields "p" while "p:10" ends in
            // "10", not ":0", and is skipped. The output follows the set's iteration order, which
            // is not guaranteed.
            String suffix = ":" + userId;
            for (String entry : entries) {
                if (entry.endsWith(suffix)) {
                    packages.add(entry.substring(0, entry.length() - suffix.length()));
                }
            }
        }
        return packages;
    }
}
