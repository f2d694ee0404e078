package booster;

/**
 * Process-wide state flags of the game booster that guides and toolbox views read.
 */
public final class GameBoosterState {
    /** Set while the booster runs in its quiet (muted) style: guides then pace themselves by time. */
    public static boolean muted;

    private GameBoosterState() {
    }
}
