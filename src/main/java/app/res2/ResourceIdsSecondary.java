/*
 * Exposes one style resource ID as a shared constant.
 */
package app.res2;

import com.miui.securitycenter.R;

/**
 * Holds a resource ID.
 */
public abstract class ResourceIdsSecondary {

    public static final int secondaryResId = R.style.resource_ids_secondary_secondary_res_id;
}
