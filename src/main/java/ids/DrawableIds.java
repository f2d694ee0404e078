package ids;

/**
 * Drawable resource ids as plain constants. They must match the resource table.
 */
public abstract class DrawableIds {
    public static final int drawableId0 = 2131231490;
    public static final int drawableId1 = 2131231494;
}
