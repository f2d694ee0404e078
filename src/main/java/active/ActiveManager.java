package active;

/**
 * Promoted (active) entries of the boxes. Showing them in a floating window is a promotion
 * channel, kept off here.
 */
public class ActiveManager {
    private static final ActiveManager INSTANCE = new ActiveManager();

    public static ActiveManager getInstance() {
        return INSTANCE;
    }

    public boolean isFloatingEnabled() {
        return false;
    }
}
