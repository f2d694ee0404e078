/*
 * Exposes eight string resource ids from the generated R class as constants. Declaration order
 * does not follow the numeric names (ITEM_SEVEN precedes ITEM_SIX), but each constant takes the
 * resource with the matching suffix.
 */
package app.resources2;

import com.miui.securitycenter.R;

public abstract class ResourceIdSetC {
    public static final int ITEM_ONE = R.string.resource_id_set_c_item_one;

    public static final int ITEM_TWO = R.string.resource_id_set_c_item_two;

    public static final int ITEM_THREE = R.string.resource_id_set_c_item_three;

    public static final int ITEM_FOUR = R.string.resource_id_set_c_item_four;

    public static final int ITEM_FIVE = R.string.resource_id_set_c_item_five;

    public static final int ITEM_SEVEN = R.string.resource_id_set_c_item_seven;

    public static final int ITEM_SIX = R.string.resource_id_set_c_item_six;

    public static final int ITEM_EIGHT = R.string.resource_id_set_c_item_eight;

}
