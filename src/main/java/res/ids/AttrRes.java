package res.ids;

/**
 * Attribute resource IDs. Each name repeats its value, so a changed value needs a matching rename.
 * These are compile-time constants inlined into callers, so callers must be recompiled.
 */
public abstract class AttrRes {
    public static final int attr_7f030007 = 0x7f030007;
    public static final int attr_7f030014 = 0x7f030014;
    public static final int attr_7f030015 = 0x7f030015;
    public static final int attr_7f030016 = 0x7f030016;
    public static final int attr_7f030017 = 0x7f030017;
    public static final int attr_7f030018 = 0x7f030018;
    public static final int attr_7f03002d = 0x7f03002d;
    public static final int attr_7f03002e = 0x7f03002e;
    public static final int attr_7f03002f = 0x7f03002f;
    public static final int attr_7f03003e = 0x7f03003e;
    public static final int attr_7f030048 = 0x7f030048;
    public static final int attr_7f030049 = 0x7f030049;
    public static final int attr_7f03004a = 0x7f03004a;
    public static final int attr_7f03006f = 0x7f03006f;
    public static final int attr_7f030096 = 0x7f030096;
    public static final int attr_7f030097 = 0x7f030097;
    public static final int attr_7f030098 = 0x7f030098;
}
