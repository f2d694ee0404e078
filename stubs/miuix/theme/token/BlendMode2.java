// Stand-in for the maker's miuix blend mode token, written from its callers in this tree.
package miuix.theme.token;

import android.graphics.BlendMode;

/** Blend modes by their android.graphics.BlendMode ordinal; PLUS_DARKER has none and comes after. */
public enum BlendMode2 {
    SRC_OVER(BlendMode.SRC_OVER.ordinal()),
    OVERLAY(BlendMode.OVERLAY.ordinal()),
    COLOR_DODGE(BlendMode.COLOR_DODGE.ordinal()),
    COLOR_BURN(BlendMode.COLOR_BURN.ordinal()),
    HARD_LIGHT(BlendMode.HARD_LIGHT.ordinal()),
    SOFT_LIGHT(BlendMode.SOFT_LIGHT.ordinal()),
    LUMINOSITY(BlendMode.LUMINOSITY.ordinal()),
    PLUS_LIGHTER(BlendMode.PLUS.ordinal()),
    PLUS_DARKER(BlendMode.values().length);

    public final int value;

    BlendMode2(int value) {
        this.value = value;
    }
}
