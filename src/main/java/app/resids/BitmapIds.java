/*
 * Holds two dimension (R.dimen) resource ids as named constants.
 */
package app.resids;

import com.miui.securitycenter.R;

public abstract class BitmapIds {
    public static final int BITMAP_1 = R.dimen.bitmap_ids_bitmap_1;
    public static final int BITMAP_2 = R.dimen.bitmap_ids_bitmap_2;
}
