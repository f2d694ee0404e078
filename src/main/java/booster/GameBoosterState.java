/*
 * Plain static fields shared across the process: callers set the two flags and readers pick them
 * up anywhere, while the package names are fixed constants.
 */
package booster;

/**
 * Process-wide state flags of the game booster that guides and toolbox views read.
 */
public final class GameBoosterState {
    /** Set while the booster runs in its quiet (muted) style: guides then pace themselves by time. */
    public static boolean muted;
    /** Set when garbage clean may be offered among the toolbox's tools. */
    public static boolean garbageCleanEnabled;
    /** The browsers a quick entry opens in a task of its own (the tool box's browser entries). */
    public static final String PRIMARY_MULTI_TASK_PACKAGE = "com.android.browser";
    public static final String SECONDARY_MULTI_TASK_PACKAGE = "com.mi.globalbrowser";

    private GameBoosterState() {
    }
}
