/*
 * Static wrapper returning a GradientDrawable's fill colour list, a getter available from API 24.
 */
package app.icon;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

public abstract class DrawableColors {
    public static ColorStateList getColorStateList(GradientDrawable drawable) {
        return drawable.getColor();
    }
}
