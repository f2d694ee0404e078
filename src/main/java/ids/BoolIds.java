/*
 * Holds one resource id, taken from the dimen table of the generated R class.
 */
package ids;

import com.miui.securitycenter.R;

public abstract class BoolIds {
    public static final int boolId0 = R.dimen.bool_ids_bool_id0;
}
