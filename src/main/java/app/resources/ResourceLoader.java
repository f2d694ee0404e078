package app.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.N_2;
import androidx.core.content.ContextCompat;

/**
 * Static helpers: color state lists are loaded through ContextCompat, and drawables through N_2.
 */
public abstract class ResourceLoader {

    public static ColorStateList loadColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return N_2.h().j(context, resId);
    }
}
