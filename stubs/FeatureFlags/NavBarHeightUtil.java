// Stand-in for the maker's miuix navigation-bar and density util (package name kept from its callers), written from its callers in this tree.
package FeatureFlags;

import android.content.Context;
import android.provider.Settings;
import android.util.TypedValue;

public class NavBarHeightUtil {
    /** The system's navigation mode: 0 three buttons, 1 two buttons, 2 gestures. */
    public static int getNavigationMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Height of the system navigation bar (the framework's navigation_bar_height), 0 if unknown. */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
