/*
 * A constants holder whose private constructor keeps it from being instantiated.
 */
package booster;

/**
 * Names of the secure settings the game booster keeps its network switches in.
 */
public final class BoosterKeys {
    /** Cellular (mobile data) acceleration for games; 1 = on, the default. */
    public static final String CELL_ACCELERATE_KEY = "gb_cell_accelerate";

    private BoosterKeys() {
    }
}
