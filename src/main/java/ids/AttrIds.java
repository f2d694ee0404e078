/*
 * Holds two attribute resource ids from the generated R class as constants.
 */
package ids;

import com.miui.securitycenter.R;

public abstract class AttrIds {
    public static final int attrId0 = R.attr.attr_ids_attr_id0;
    public static final int attrId1 = R.attr.round_corner_relative_layout_corner_attrs_1;
}
