/*
 * Holds one process-wide flag that setNeedRefresh sets and reset clears. It is volatile, so a
 * write on one thread is seen on the others.
 */
package record;

/**
 * State of the floating manual-record button of wonderful moments.
 */
public abstract class RecordFloatManager {
    /**
     * Starts false; reset puts it back to that value.
     */
    private static volatile boolean sNeedRefresh;

    /** The button is redrawn on its next show, e.g. after the screen size changed. */
    public static void setNeedRefresh(boolean needRefresh) {
        sNeedRefresh = needRefresh;
    }

    public static void reset() {
        sNeedRefresh = false;
    }
}
