/*
 * Holds dimension resource ids: five string_ids entries, named STRING_1 to STRING_5 even though
 * they come from R.dimen, and five springback dimensions.
 */
package app.resourceids;

import com.miui.securitycenter.R;

public abstract class DimenIds {
    /**
     * These are compile-time constants, so callers inline them and must be recompiled if a value
     * changes.
     */
    public static final int STRING_1 = R.dimen.string_ids_string_1;
    public static final int STRING_2 = R.dimen.string_ids_string_2;
    public static final int STRING_3 = R.dimen.string_ids_string_3;
    public static final int STRING_4 = R.dimen.string_ids_string_4;
    public static final int STRING_5 = R.dimen.string_ids_string_5;
    /**
     * The fully qualified com.miui.securitycenter.R is the same class as the imported R.
     */
    public static final int iconTopLimit = com.miui.securitycenter.R.dimen.miuix_springback_icon_top_limit;
    public static final int gestureTopPadding = com.miui.securitycenter.R.dimen.miuix_springback_gesture_top_padding;
    public static final int topPadding = com.miui.securitycenter.R.dimen.miuix_springback_top_padding;
    public static final int bottomPadding = com.miui.securitycenter.R.dimen.miuix_springback_bottom_padding;
    public static final int squarePadding = com.miui.securitycenter.R.dimen.miuix_springback_square_padding;
}
