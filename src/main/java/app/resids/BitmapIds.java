package app.resids;

public abstract class BitmapIds {
    /**
     * These are inlined compile-time constants, and the two values are consecutive.
     */
    public static final int BITMAP_1 = 2131165967;
    public static final int BITMAP_2 = 2131165968;
}
