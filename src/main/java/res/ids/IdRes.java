package res.ids;

/**
 * View ID resources. Each name repeats its value, so a changed value needs a matching rename. The
 * constants are inlined into callers when those are compiled.
 */
public abstract class IdRes {
    public static final int id_7f0b00bd = 0x7f0b00bd;
    public static final int id_7f0b030f = 0x7f0b030f;
    public static final int id_7f0b0546 = 0x7f0b0546;
    public static final int id_7f0b07de = 0x7f0b07de;
    public static final int id_7f0b081b = 0x7f0b081b;
    public static final int id_7f0b088f = 0x7f0b088f;
    public static final int id_7f0b093a = 0x7f0b093a;
    public static final int id_7f0b0999 = 0x7f0b0999;
    public static final int id_7f0b0c49 = 0x7f0b0c49;
    public static final int id_7f0b0e98 = 0x7f0b0e98;
}
