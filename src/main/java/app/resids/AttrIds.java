/*
 * Gives three generated attribute resource ids short constant names for use elsewhere.
 */
package app.resids;

import com.miui.securitycenter.R;

public abstract class AttrIds {
    public static final int ATTR_1 = R.attr.attr_ids_attr_1;
    public static final int ATTR_2 = R.attr.attr_ids_attr_2;
    public static final int ATTR_3 = R.attr.attr_ids_attr_3;
}
