/*
 * Copies GameBoosterState's two keys into these constants once, when this class is first
 * initialized.
 */
package constants;

import state.GameBoosterState;

public abstract class SharedConstants {
    public static final String primaryKey;
    public static final String secondaryKey;

    static {
        primaryKey = GameBoosterState.primaryKey;
        secondaryKey = GameBoosterState.secondaryKey;
    }
}
