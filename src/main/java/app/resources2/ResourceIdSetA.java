/*
 * Holds view id constants copied from the generated R class, so other code can refer to them
 * through these names.
 */
package app.resources2;

import com.miui.securitycenter.R;

public abstract class ResourceIdSetA {
    public static final int ITEM_ONE = R.id.wake_path_app_view_holder_title_view;

    public static final int ITEM_THREE = R.id.resource_id_set_a_item_three;

    public static final int ITEM_TWO = R.id.resource_id_set_a_item_two;

}
