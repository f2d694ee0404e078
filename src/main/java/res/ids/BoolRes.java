package res.ids;

/**
 * Bool resource IDs. Each name repeats its value, so a changed value needs a matching rename.
 */
public abstract class BoolRes {
    public static final int bool_7f04027b = 0x7f04027b;
    public static final int bool_7f04027c = 0x7f04027c;
    public static final int bool_7f0405dc = 0x7f0405dc;
}
