/*
 * Holds one palette entry's channel values as the array it is given.
 */
package palette;

/**
 * One ColorPalette entry: nine channel fractions (0 to 1) in r, g, b order, the first three being
 * the key colour's.
 */
public final class PaletteColor {
    public final float[] channels;

    public PaletteColor(float... channels) {
        // A varargs call builds a fresh array, but a passed array is kept as it is.
        this.channels = channels;
    }
}
