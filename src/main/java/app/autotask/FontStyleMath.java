/*
 * Maps the slider linearly on each side of its midpoint, then builds a typeface from the resulting
 * weight.
 */
package app.autotask;

import android.graphics.Typeface;

/** Turns the weight slider (0 to 100, 50 normal) into a font weight (100 to 900, 400 normal). */
public class FontStyleMath {
    public static int getWeight(int steps, float textSize, int style, int progress) {
        // Six per step below the midpoint and ten above: 0 gives 100, 25 gives 250, 50 gives 400
        // and 100 gives 900.
        return progress <= 50 ? 100 + progress * 6 : 400 + (progress - 50) * 10;
    }

    public static Typeface getTypeface(int weight, int style) {
        return Typeface.create(Typeface.DEFAULT, weight, style != 0);
    }
}
