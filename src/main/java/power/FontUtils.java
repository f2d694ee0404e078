/*
 * Lazily loads two typefaces from the app's assets and caches each one in a static field. Every
 * call after the first returns the same instance.
 */
package power;

import android.content.Context;
import android.graphics.Typeface;

public abstract class FontUtils {
    private static Typeface clockTypeface;
    private static Typeface mainTypeface;

    public static Typeface getMainTypeface(Context context) {
        // Holding the class lock across the null check and the creation means that concurrent
        // first calls load the font only once.
        synchronized (FontUtils.class) {
            if (mainTypeface == null) {
                mainTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Mitype2018-80.otf");
            }
            return mainTypeface;
        }
    }
    public static Typeface getClockTypeface(Context context) {
        synchronized (FontUtils.class) {
            if (clockTypeface == null) {
                clockTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Mitype2018-clock.otf");
            }
            return clockTypeface;
        }
    }
}
