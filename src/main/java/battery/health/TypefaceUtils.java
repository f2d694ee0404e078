/*
 * Builds typefaces from system font family names: medium weight for texts and light weight for
 * numbers, and the count span wraps the light one. A typeface is requested again on every call.
 */
package battery.health;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

/** Typefaces of the power screens' numbers and texts. */
public class TypefaceUtils {
    public static Typeface getTypeface(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getNumberTypeface(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static TypefaceSpan createCountSpan(Context context) {
        return new TypefaceSpan(getNumberTypeface(context));
    }
}
