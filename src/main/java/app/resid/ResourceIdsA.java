package app.resid;

/**
 * Holds only int constants; it is abstract, so it cannot be instantiated directly.
 */
public abstract class ResourceIdsA {

    public static final int firstId = 0x7F03001A;
    public static final int secondId = 0x7F03001B;
}
