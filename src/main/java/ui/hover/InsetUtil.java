/*
 * Static layout helpers that read screen size, layout direction and insets from a view or context.
 */
package ui.hover;

import android.content.Context;
import android.view.View;

public abstract class InsetUtil {
    /** A window whose smallest width is 600dp or more counts as a large screen. */
    public static boolean isLargeScreen(Context context) {
        // Reads the context's current configuration, so the result follows configuration changes.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Pads the view's bottom by the bottom inset, keeping its other padding. */
    public static void applyBottomInset(View view, int bottom) {
        if (view != null) {
            // The bottom padding is replaced, not added to: padding 8 with an inset of 24 becomes
            // 24.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        }
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
