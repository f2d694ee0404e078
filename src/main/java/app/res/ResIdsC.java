package app.res;

public abstract class ResIdsC {
    /**
     * Hard-coded id, valid only while the resource table assigns this same value.
     */
    public static final int ID = 2131428887;
}
