package app.resid;

/**
 * Holds only int constants; it is abstract, so it cannot be instantiated directly.
 */
public abstract class ResourceIdsB {

    public static final int thirdId = 0x7F0B0AAF;
    public static final int fourthId = 0x7F0B0AB0;
}
