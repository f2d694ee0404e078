package app.res;

/**
 * ResIds
 */
public abstract class ResIdsA {

    /**
     * Hard-coded id, valid only while the resource table assigns this same value.
     */
    public static final int ID = 2130970287;
}
