/*
 * Aliases three attribute ids from R.attr under names that match the R fields; callers read the
 * constants statically.
 */
package res.ids;

import com.miui.securitycenter.R;

public abstract class BoolRes {
    public static final int bool_7f04027b = R.attr.attr_7f04027b;
    public static final int bool_7f04027c = R.attr.attr_7f04027c;
    public static final int bool_7f0405dc = R.attr.attr_7f0405dc;
}
