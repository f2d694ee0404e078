/*
 * Creates a Typeface.Builder for the given font file path and returns it without building it, so
 * callers can configure it further.
 */
package app.autotask;

import android.graphics.Typeface;

public abstract class TypefaceBuilderFactory {
    public static Typeface.Builder createBuilder(String str) {
        Typeface.Builder builder = new Typeface.Builder(str);
        return builder;
    }
}
