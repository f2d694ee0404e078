package app.res2;

/**
 * Holds a resource ID.
 */
public abstract class ResourceIdsSecondary {

    /**
     * Inlined at compile time, so dependent classes must be rebuilt after changes.
     */
    public static final int secondaryResId = 2131953711;
}
