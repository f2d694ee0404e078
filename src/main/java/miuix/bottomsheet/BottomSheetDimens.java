package miuix.bottomsheet;

/**
 * Dimension resource ids as literal ints. They are resolved against the app's compiled resources,
 * so each must stay equal to the id assigned there.
 */
public abstract class BottomSheetDimens {
    public static final int dimen1 = 2131170515;
    public static final int dimen2 = 2131170516;
    public static final int dimen3 = 2131170517;
    public static final int dimen4 = 2131170518;
    public static final int dimen5 = 2131170522;
    public static final int dimen6 = 2131170523;
    public static final int dimen7 = 2131170524;
    public static final int dimen8 = 2131170525;
    public static final int dimen9 = 2131170526;
    public static final int dimen10 = 2131170527;
    public static final int dimen11 = 2131170528;
    public static final int dimen12 = 2131170529;
    public static final int dimen13 = 2131170531;
    public static final int dimen14 = 2131170532;
    public static final int dimen15 = 2131170582;
}
