package miuix.bottomsheet;

/**
 * Style resource id as a literal int; it must match the compiled resources.
 */
public abstract class BottomSheetStyles {
    public static final int styleOne = 2131102408;
}
