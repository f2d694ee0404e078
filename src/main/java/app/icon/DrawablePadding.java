/*
 * Static wrapper setting padding on a GradientDrawable, whose padding setter exists from API 29.
 */
package app.icon;

import android.graphics.drawable.GradientDrawable;

public abstract class DrawablePadding {
    public static void applyPadding(GradientDrawable drawable, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        drawable.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
