/*
 * Tells a quick-app entry from an installed-app entry by the first non-blank character only.
 */
package dockutils;

/**
 * Tells the two forms of a saved dock entry apart: a quick app is stored as its JSON config, an
 * installed app as "package,,userId".
 */
public final class ConfigFormatUtils {
    private ConfigFormatUtils() {
    }

    public static boolean isJsonConfig(String entry) {
        // Leading whitespace is trimmed first, so " {" counts; null is not JSON.
        return entry != null && entry.trim().startsWith("{");
    }
}
