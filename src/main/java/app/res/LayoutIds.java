package app.res;

public abstract class LayoutIds {
    /**
     * These are fixed numeric IDs that must match the packaged resource table.
     */
    public static final int titleResId = 2131428031;
    public static final int summaryResId = 2131429114;
    public static final int itemResId = 2131429895;
}
