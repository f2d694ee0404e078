/*
 * Holds one switch, which returns a constant true.
 */
package antispam;

/** Feature switches of the antispam screens. */
public final class FeatureUtils {
    private FeatureUtils() {
    }

    /** The antispam log screens are part of this build. */
    public static boolean isFeatureEnabled() {
        return true;
    }
}
