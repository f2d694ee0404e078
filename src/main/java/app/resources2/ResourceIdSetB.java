/*
 * Exposes one layout resource id from the generated R class as a constant.
 */
package app.resources2;

import com.miui.securitycenter.R;

public abstract class ResourceIdSetB {
    public static final int ITEM_ONE = R.layout.resource_id_set_b_item_one;
}
