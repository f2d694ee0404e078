/*
 * Applies a font variation settings string to a Typeface.Builder and returns that builder, which
 * lets calls be chained.
 */
package app.autotask;

import android.graphics.Typeface;

public abstract class TypefaceVariationUtils {
    public static Typeface.Builder applyVariationSettings(Typeface.Builder builder, String str) {
        return builder.setFontVariationSettings(str);
    }
}
