package ids;

/**
 * Attribute resource ids as plain constants. They must match the resource table.
 */
public abstract class AttrIds {
    public static final int attrId0 = 2130970281;
    public static final int attrId1 = 2130970320;
}
