/*
 * Holds two drawable resource ids as constants for use elsewhere.
 */
package app.res;

import com.miui.securitycenter.R;

public abstract class DrawableIds {
    public static final int iconResId = R.drawable.drawable_ids_icon_res_id;
    public static final int bannerResId = R.drawable.drawable_ids_banner_res_id;
}
