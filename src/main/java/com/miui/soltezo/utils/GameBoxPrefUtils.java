package com.miui.soltezo.utils;

import android.content.ContentResolver;

import java.util.ArrayList;

import settings.SecureSettingsReader;
import app.settings.AppSettingsPrefs;

/**
 * Flags here live in secure settings through a ContentResolver, while list helpers use AppSettingsPrefs.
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
     * Loads the list under key, with defaultList as the fallback, and writes it back only if value
     * was present; only its first occurrence is removed.
     */
    public static void removeFromPrefList(String key, String value, ArrayList defaultList) {
        ArrayList list = AppSettingsPrefs.getStringList(key, (ArrayList<String>) defaultList);
        if (list.contains(value)) {
            list.remove(value);
            AppSettingsPrefs.putStringList(key, (ArrayList<String>) list);
        }
    }

    public static void setDataMigrationDone(ContentResolver cr, boolean done) {
        SecureSettingsReader.putBoolean(cr, "soltezo_data_migration", done);
    }

    public static void setDesktopIconRemoved(ContentResolver cr, boolean removed) {
        SecureSettingsReader.putBoolean(cr, "soltezo_remove_desktop_icon", removed);
    }
}
