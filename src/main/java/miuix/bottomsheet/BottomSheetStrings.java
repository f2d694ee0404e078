package miuix.bottomsheet;

/**
 * String resource ids as literal ints. descriptionId is read with Context.getString, which throws
 * if no such resource exists.
 */
public abstract class BottomSheetStrings {
    public static final int stringOne = 2131887227;
    public static final int stringTwo = 2131887229;
    public static final int stringThree = 2131889861;
    public static final int stringFour = 2131889862;
    public static final int stringFive = 2131889863;
    public static final int stringSix = 2131889864;
    public static final int stringSeven = 2131889865;
    public static final int stringEight = 2131889866;
    public static final int stringNine = 2131889867;
    public static final int stringTen = 2131889868;
    public static final int stringEleven = 2131889869;
    public static final int stringTwelve = 2131889870;
    public static final int stringThirteen = 2131889871;
    public static final int descriptionId = 2131889901;
}
