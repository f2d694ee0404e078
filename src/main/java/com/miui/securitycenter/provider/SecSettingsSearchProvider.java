/*
 * Looks up a string by name in the settings package's resources and returns it. When the package
 * or the name is missing, it falls back to one of this app's own strings.
 */
package com.miui.securitycenter.provider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * Titles of entries that the system settings search also lists: the settings app's own string of
 * that name when it has one, so both read the same, else this app's.
 */
public class SecSettingsSearchProvider {
    private static final String SETTINGS_PACKAGE = "com.android.settings";

    public static String getSearchTitle(Context context, String name, int fallbackResId) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(SETTINGS_PACKAGE);
            int id = res.getIdentifier(name, "string", SETTINGS_PACKAGE);
            // getIdentifier returns 0 for an unknown name, which also leads to the fallback.
            if (id != 0) {
                return res.getString(id);
            }
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            // No settings app here: this app's title stands.
        }
        return context.getString(fallbackResId);
    }

    /**
     * Gives the same result as getSearchTitle under another name.
     */
    public static String getTitle(Context context, String name, int fallbackResId) {
        return getSearchTitle(context, name, fallbackResId);
    }
}
