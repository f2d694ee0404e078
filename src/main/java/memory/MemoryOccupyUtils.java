/*
 * Supplies the reminder threshold options in rising order, starting with 0.
 */
package memory;

/**
 * The memory-occupancy levels (percent of RAM in use) at which memory optimize may remind the
 * user; 0 stands for "never remind".
 */
public abstract class MemoryOccupyUtils {
    private static final int[] MEMORY_OCCUPY_OPTIONS = {0, 70, 80, 90};

    public static int[] getMemoryOccupyOptions() {
        // clone gives each caller its own array, so writing into the returned array leaves the
        // stored options unchanged.
        return MEMORY_OCCUPY_OPTIONS.clone();
    }
}
