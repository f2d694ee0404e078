package res.ids;

import com.miui.securitycenter.R;

/**
 * Layout resource IDs. Each name repeats its value, so a changed value needs a matching rename.
 */
public abstract class IntegerRes {
    public static final int integer_7f0e033b = R.layout.layout_7f0e033b;
    public static final int integer_7f0e033d = R.layout.layout_7f0e033d;
    public static final int integer_7f0e0352 = R.layout.layout_7f0e0352;
    public static final int integer_7f0e0377 = R.layout.layout_7f0e0377;
}
