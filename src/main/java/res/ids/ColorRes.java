package res.ids;

/**
 * Color resource IDs. Each name repeats its value, so a changed value needs a matching rename.
 */
public abstract class ColorRes {
    public static final int color_7f060712 = 0x7f060712;
    public static final int color_7f060714 = 0x7f060714;
    public static final int color_7f06086f = 0x7f06086f;
}
