/*
 * Exposes two array resource ids from the generated R class as constants.
 */
package app.resid;

import com.miui.securitycenter.R;

public abstract class ResourceIdsA {

    public static final int firstId = R.array.resource_ids_a_first_id;
    public static final int secondId = R.array.resource_ids_a_second_id;
}
