package app.res2;

import com.miui.securitycenter.R;

/**
 * Holds a resource ID.
 */
public abstract class ResourceIdsPrimary {

    /**
     * Compile-time constant, inlined into callers; changing it requires recompiling them.
     */
    public static final int mainResId = R.attr.resource_ids_primary_main_res_id;
}
