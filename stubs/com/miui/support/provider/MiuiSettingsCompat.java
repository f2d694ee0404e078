// Stand-in for the maker's support-library settings compat (com.miui.support.provider.MiuiSettingsCompat),
// written from its callers in this tree. SettingsCloudData reads cloud-pushed settings by module and key;
// no cloud configuration service is present here, so every lookup gives the caller's default and module
// lists are empty.
package com.miui.support.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class MiuiSettingsCompat {
    public static class SettingsCloudData {
        /** Boolean value of module/key. */
        public static boolean a(ContentResolver resolver, String module, String key, boolean def) {
            return def;
        }

        /** Int value of module/key. */
        public static int b(ContentResolver resolver, String module, String key, int def) {
            return def;
        }

        /** Every data entry of the module, each as its JSON text. */
        public static List<String> c(ContentResolver resolver, String module) {
            return new ArrayList<>();
        }

        /** The uri to observe for changes of the cloud data. */
        public static Uri d() {
            return Settings.Global.CONTENT_URI;
        }

        /** String value of module/key. */
        public static String e(ContentResolver resolver, String module, String key, String def) {
            return def;
        }

        public static boolean getBoolean(ContentResolver resolver, String module, String key, boolean def) {
            return a(resolver, module, key, def);
        }

        public static String getCloudDataString(ContentResolver resolver, String module, String key, String def) {
            return e(resolver, module, key, def);
        }
    }
}
