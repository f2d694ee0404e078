/*
 * Holds one color resource id from the generated R class as a constant.
 */
package ids;

import com.miui.securitycenter.R;

public abstract class ColorIds {
    public static final int colorId0 = R.color.color_ids_color_id0;
}
