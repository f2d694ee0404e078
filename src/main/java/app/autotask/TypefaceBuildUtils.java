/*
 * Static helper that builds a Typeface from a Typeface.Builder the caller has already configured.
 */
package app.autotask;

import android.graphics.Typeface;

public abstract class TypefaceBuildUtils {
    public static Typeface buildTypeface(Typeface.Builder builder) {
        return builder.build();
    }
}
