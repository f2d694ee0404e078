package feature.flags;

/**
 * Both flags are hard-wired to false, so debug-only and test-only branches guarded by them never
 * run.
 */
public final class FeatureFlags {
    public static final FeatureFlags INSTANCE = new FeatureFlags();

    /** Casual mode (the sidebar's casual game entry and its guide) is built in. */
    public static final boolean CASUAL_MODE_ENABLED = true;

    public static final boolean isDebugMode() {
        return false;
    }

    public static final boolean isTestMode() {
        return false;
    }

    private FeatureFlags() {
    }
}
