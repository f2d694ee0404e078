package com.miui.soltezo.utils;

import android.content.ContentResolver;

import java.util.ArrayList;

import settings.SecureSettingsReader;
import app.settings.Analytics;

/**
 * Flags here live in secure settings through a ContentResolver, while list helpers use Analytics.
 */
public abstract class GameBoxPrefUtils {
    /**
     * Reads false until the flag has been stored.
     */
    public static boolean isDataMigrationDone(ContentResolver cr) {
        return SecureSettingsReader.getBoolean(cr, "soltezo_data_migration", false);
    }

    public static boolean isDesktopIconRemoved(ContentResolver cr) {
        return SecureSettingsReader.getBoolean(cr, "soltezo_remove_desktop_icon", false);
    }

    /**
     * Loads the list under str, with arrayList as the fallback, and writes it back only if str2
     * was present; only its first occurrence is removed.
     */
    public static void removeFromPrefList(String str, String str2, ArrayList arrayList) {
        ArrayList list = Analytics.getStringList(str, (ArrayList<String>) arrayList);
        if (list.contains(str2)) {
            list.remove(str2);
            Analytics.putStringList(str, (ArrayList<String>) list);
        }
    }

    public static void setDataMigrationDone(ContentResolver cr, boolean z) {
        SecureSettingsReader.putBoolean(cr, "soltezo_data_migration", z);
    }

    public static void setDesktopIconRemoved(ContentResolver cr, boolean z) {
        SecureSettingsReader.putBoolean(cr, "soltezo_remove_desktop_icon", z);
    }
}
