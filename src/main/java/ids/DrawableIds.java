/*
 * Holds two drawable resource ids from the generated R class as constants.
 */
package ids;

import com.miui.securitycenter.R;

public abstract class DrawableIds {
    public static final int drawableId0 = R.drawable.drawable_ids_drawable_id0;
    public static final int drawableId1 = R.drawable.drawable_ids_drawable_id1;
}
