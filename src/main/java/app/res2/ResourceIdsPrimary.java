package app.res2;

/**
 * Holds a resource ID.
 */
public abstract class ResourceIdsPrimary {

    /**
     * Compile-time constant, inlined into callers; changing it requires recompiling them.
     */
    public static final int mainResId = 2130969166;
}
