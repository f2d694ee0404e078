package app.res;

public abstract class ColorIds {
    /**
     * This is a fixed numeric ID that must match the packaged resource table.
     */
    public static final int labelResId = 2131624052;
}
