package miuix.bottomsheet;

/**
 * Layout ids; contentLayoutId is passed to View.inflate and must match.
 */
public abstract class BottomSheetLayouts {
    public static final int layoutOne = 2131624825;
    public static final int contentLayoutId = 2131624826;
    public static final int layoutThree = 2131624827;
}
