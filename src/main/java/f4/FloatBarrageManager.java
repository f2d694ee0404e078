/*
 * One eagerly created instance answers every query.
 */
package f4;

/**
 * State of the game's floating barrage (S-motion) surfaces: the floating window, the bullet
 * stream and the panel, per game package and user. This build has no floating barrage service, so
 * it is never ready and nothing is shown.
 */
public final class FloatBarrageManager {
    private static final FloatBarrageManager INSTANCE = new FloatBarrageManager();

    private FloatBarrageManager() {
    }

    public static FloatBarrageManager getInstance() {
        return INSTANCE;
    }

    /** Whether the service answered and can be asked about its windows. */
    public boolean isReady() {
        return false;
    }

    /**
     * Every query ignores its package and user and returns false, so the result is the same
     * whether or not isReady was checked first.
     */
    public boolean isVisible(String packageName, int userId) {
        return false;
    }

    public boolean isFloatingShown(String packageName, int userId) {
        return false;
    }

    public boolean isBulletShown(String packageName, int userId) {
        return false;
    }

    public boolean isPanelShown(String packageName, int userId) {
        return false;
    }
}
