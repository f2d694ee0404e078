package layoutdirection;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/** Whether the current locale lays text out right to left. */
public final class LayoutDirectionUtils {
    private LayoutDirectionUtils() {
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
