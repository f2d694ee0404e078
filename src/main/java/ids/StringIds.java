package ids;

/**
 * String resource ids as plain constants. They must match the resource table.
 */
public abstract class StringIds {
    public static final int stringId0 = 2131886247;
    public static final int stringId1 = 2131886250;
    public static final int stringId2 = 2131886251;
    public static final int stringId3 = 2131886253;
    public static final int stringId4 = 2131886254;
    public static final int stringId5 = 2131886255;
}
