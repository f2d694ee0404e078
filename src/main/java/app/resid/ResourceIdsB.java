/*
 * Exposes two id resources from the generated R class as constants.
 */
package app.resid;

import com.miui.securitycenter.R;

public abstract class ResourceIdsB {

    public static final int thirdId = R.id.resource_ids_b_third_id;
    public static final int fourthId = R.id.resource_ids_b_fourth_id;
}
