/*
 * A single volatile int shared by all threads; the last setWanted wins, with no range check.
 */
package turbosystem;

/**
 * The turbo system mode the dock wants: the dock type of the running turbo (1 game, 3 video), or
 * 0 for none.
 */
public abstract class TurboSystemModeState {
    private static volatile int sWanted;

    public static int getWanted() {
        return sWanted;
    }

    public static void setWanted(int state) {
        sWanted = state;
    }
}
