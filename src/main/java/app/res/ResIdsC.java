package app.res;

import com.miui.securitycenter.R;

public abstract class ResIdsC {
    /**
     * Hard-coded id, valid only while the resource table assigns this same value.
     */
    public static final int ID = R.id.res_ids_c_view;
}
