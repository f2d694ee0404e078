/*
 * Aliases the app's label layout resource id as a static constant.
 */
package app.res;

import com.miui.securitycenter.R;

public abstract class LayoutResIds {
    /**
     * The layout id of the label.
     */
    public static final int labelResId = R.layout.color_ids_label_res_id;
}
