// Stand-in for the maker's android.provider.MiuiSettings, written from its callers in this tree.
package android.provider;

import android.content.ContentResolver;

public class MiuiSettings {
    /** Boolean and string system settings, kept in Settings.System (booleans as 0/1). */
    public static class System {
        /** The system property that holds the user's leave for this app to use the network. */
        public static final String KEY_SECURITY_CENTER_ALLOW_CONNECT_NETWORK = "persist.sys.sc_allow_conn";

        public static boolean getBoolean(ContentResolver cr, String name, boolean def) {
            return Settings.System.getInt(cr, name, def ? 1 : 0) != 0;
        }

        public static boolean putBoolean(ContentResolver cr, String name, boolean value) {
            return Settings.System.putInt(cr, name, value ? 1 : 0);
        }

        public static String getString(ContentResolver cr, String name) {
            return Settings.System.getString(cr, name);
        }
    }
}
