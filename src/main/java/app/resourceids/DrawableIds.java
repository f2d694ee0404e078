package app.resourceids;

public abstract class DrawableIds {
    /**
     * These are compile-time constants that callers inline, so changing one requires recompiling
     * those callers.
     */
    public static final int DRAWABLE_1 = 2131624870;
    public static final int DRAWABLE_2 = 2131624871;
    public static final int DRAWABLE_3 = 2131624872;
    public static final int DRAWABLE_4 = 2131624873;
    public static final int DRAWABLE_5 = 2131624874;
}
