/*
 * Holds a color resource id as the constant titleId.
 */
package app.res.ids;

import com.miui.securitycenter.R;

public abstract class TitleResId {
    public static final int titleId = R.color.title_res_id_title_id;
}
