package miuix.bottomsheet;

/**
 * Theme resource ids as literal ints; they must match the compiled resources.
 */
public abstract class BottomSheetThemes {
    public static final int themeOne = 2131952909;
    public static final int themeTwo = 2131953633;
    public static final int themeThree = 2131953635;
}
