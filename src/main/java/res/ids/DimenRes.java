package res.ids;

/**
 * Dimension resource IDs. Each name repeats its value, so keep them in step. The constants are
 * inlined into callers when those are compiled.
 */
public abstract class DimenRes {
    public static final int dimen_7f071432 = 0x7f071432;
    public static final int dimen_7f071433 = 0x7f071433;
    public static final int dimen_7f071434 = 0x7f071434;
    public static final int dimen_7f071435 = 0x7f071435;
    public static final int dimen_7f071438 = 0x7f071438;
    public static final int dimen_7f07143b = 0x7f07143b;
    public static final int dimen_7f071515 = 0x7f071515;
    public static final int dimen_7f0715bf = 0x7f0715bf;
}
