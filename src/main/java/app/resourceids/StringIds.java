package app.resourceids;

public abstract class StringIds {
    /**
     * These are compile-time constants, so callers inline them and must be recompiled if a value
     * changes.
     */
    public static final int STRING_1 = 2131170721;
    public static final int STRING_2 = 2131170722;
    public static final int STRING_3 = 2131170723;
    public static final int STRING_4 = 2131170725;
    public static final int STRING_5 = 2131170738;
    public static final int iconTopLimit = com.miui.securitycenter.R.dimen.miuix_springback_icon_top_limit;
    public static final int gestureTopPadding = com.miui.securitycenter.R.dimen.miuix_springback_gesture_top_padding;
    public static final int topPadding = com.miui.securitycenter.R.dimen.miuix_springback_top_padding;
    public static final int bottomPadding = com.miui.securitycenter.R.dimen.miuix_springback_bottom_padding;
    public static final int squarePadding = com.miui.securitycenter.R.dimen.miuix_springback_square_padding;
}
