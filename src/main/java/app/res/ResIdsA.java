/*
 * Exposes one attribute resource id from the app's R class as a constant.
 */
package app.res;

import com.miui.securitycenter.R;

/**
 * ResIds
 */
public abstract class ResIdsA {

    public static final int ID = R.attr.res_ids_a_attr;
}
