package app.res;

public abstract class DrawableIds {
    /**
     * These are fixed numeric IDs that must match the packaged resource table.
     */
    public static final int iconResId = 2131232030;
    public static final int bannerResId = 2131233392;
}
