/*
 * Aliases three color resource ids from R.color under names that match their R fields, for static
 * lookup.
 */
package res.ids;

import com.miui.securitycenter.R;

public abstract class ColorRes {
    public static final int color_7f060712 = R.color.color_7f060712;
    public static final int color_7f060714 = R.color.color_7f060714;
    public static final int color_7f06086f = R.color.color_7f06086f;
}
