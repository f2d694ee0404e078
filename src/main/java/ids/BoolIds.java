package ids;

/**
 * Bool resource id as a plain constant. It must match the resource table.
 */
public abstract class BoolIds {
    public static final int boolId0 = 2131172731;
}
