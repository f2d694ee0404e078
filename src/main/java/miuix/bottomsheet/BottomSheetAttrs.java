package miuix.bottomsheet;

/**
 * Attribute resource ids as literal ints; they must match the compiled resources.
 */
public abstract class BottomSheetAttrs {
    public static final int attrOne = 2130968843;
    public static final int attrTwo = 2130968844;
    public static final int attrThree = 2130968845;
    public static final int attrFour = 2130969336;
    public static final int attrFive = 2130969639;
}
