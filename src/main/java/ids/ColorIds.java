package ids;

/**
 * Color resource id as a plain constant. It must match the resource table.
 */
public abstract class ColorIds {
    public static final int colorId0 = 2131103571;
}
