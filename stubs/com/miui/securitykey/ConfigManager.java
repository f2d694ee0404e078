// Stands in for the maker's security-key library (com.miui.securitykey), which hands out the keys
// that the app's server requests are encrypted with. Here the key is the system property
// "securitykey.http" (empty when unset), so a test can set the key its local server uses.
package com.miui.securitykey;

public class ConfigManager {
    /** The AES key and IV that the advertising id is encrypted with. */
    public static class UuidAesKey {
        private final String key;
        private final String iv;

        UuidAesKey(String key, String iv) {
            this.key = key;
            this.iv = iv;
        }

        public String getKey() {
            return key;
        }

        public String getIv() {
            return iv;
        }
    }

    /** From the "securitykey.uuid.key" and "securitykey.uuid.iv" properties; null when no key is set. */
    public static UuidAesKey getUuidAesKey(android.content.Context context) {
        String key = System.getProperty("securitykey.uuid.key");
        return key == null ? null : new UuidAesKey(key, System.getProperty("securitykey.uuid.iv", ""));
    }

    public static String getSecurityHttpKey() {
        return System.getProperty("securitykey.http", "");
    }
}
