/*
 * Adds the activity's extra horizontal padding to a view's start and end padding, always counted
 * from the padding the view had on its first call, so repeated calls don't stack.
 */
package permissionutils;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import miuix.appcompat.app.AppCompatActivity;

/** Keeps a view inset horizontally by the activity's extra padding, on top of its own padding. */
public final class TitlePaddingHelper {
    /**
     * With weak keys, a view's recorded base goes away once the view itself is collected.
     */
    private static final Map<View, int[]> BASE_PADDING = new WeakHashMap<>();

    private TitlePaddingHelper() {
    }

    public static void applyExtraPadding(AppCompatActivity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // Example: base start 16 and extra 24 give 40; a later call with extra 0 brings it back to
        // 16.
        int[] base = BASE_PADDING.get(view);
        if (base == null) {
            base = new int[]{view.getPaddingStart(), view.getPaddingEnd()};
            BASE_PADDING.put(view, base);
        }
        int extra = activity.getExtraHorizontalPadding();
        view.setPaddingRelative(base[0] + extra, view.getPaddingTop(), base[1] + extra, view.getPaddingBottom());
    }
}
