package app.res;

import com.miui.securitycenter.R;

public abstract class LayoutResIds {
    /**
     * This is a fixed numeric ID that must match the packaged resource table.
     */
    public static final int labelResId = R.layout.color_ids_label_res_id;
}
