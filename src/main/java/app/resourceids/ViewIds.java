package app.resourceids;

public abstract class ViewIds {
    /**
     * As static final ints, these are inlined into every class that reads them.
     */
    public static final int VIEW_1 = 2131428787;
    public static final int VIEW_2 = 2131429219;
    public static final int VIEW_3 = 2131429220;
    public static final int VIEW_4 = 2131430548;
    public static final int VIEW_5 = 2131430549;
    public static final int VIEW_6 = 2131430550;
    public static final int VIEW_7 = 2131430551;
    public static final int VIEW_8 = 2131430552;
}
