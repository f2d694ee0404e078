/*
 * Checks the default locale, not a view's resolved direction, so a right-to-left language returns
 * true.
 */
package layout;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/** Layout direction of the current locale. */
public class LayoutUtils {
    public static boolean isLayoutRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
