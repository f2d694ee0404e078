package app.res;

import com.miui.securitycenter.R;

public abstract class ResIdsC {
    /**
     * The view id that callers name through this holder.
     */
    public static final int ID = R.id.res_ids_c_view;
}
