/*
 * Holds a drawable resource id as the constant iconId.
 */
package app.res.ids;

import com.miui.securitycenter.R;

public abstract class IconResId {
    public static final int iconId = R.drawable.icon_res_id_icon_id;
}
