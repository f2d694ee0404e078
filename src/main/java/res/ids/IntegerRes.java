package res.ids;

/**
 * Integer resource IDs. Each name repeats its value, so a changed value needs a matching rename.
 */
public abstract class IntegerRes {
    public static final int integer_7f0e033b = 0x7f0e033b;
    public static final int integer_7f0e033d = 0x7f0e033d;
    public static final int integer_7f0e0352 = 0x7f0e0352;
    public static final int integer_7f0e0377 = 0x7f0e0377;
}
