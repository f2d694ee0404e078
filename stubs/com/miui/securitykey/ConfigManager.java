// Stands in for the maker's security-key library (com.miui.securitykey), which hands out the keys
// that the app's server requests are encrypted with. Here the key is the system property
// "securitykey.http" (empty when unset), so a test can set the key its local server uses.
package com.miui.securitykey;

public class ConfigManager {
    public static String getSecurityHttpKey() {
        return System.getProperty("securitykey.http", "");
    }
}
