/*
 * Builds a lookup table once, at class load, from upper-case hex color strings to PaletteColor
 * values of nine floats each. Callers read the public colors map directly by key. The map is a raw
 * type, so values come back as Object and must be cast to PaletteColor.
 */
package palette;

import java.util.HashMap;
import java.util.Map;

public abstract class ColorPalette {

    public static Map colors;

    static {
        // A requested capacity of 20 rounds up to 32 buckets with a resize threshold of 24, so the
        // twenty entries below fit without rehashing.
        Map colorMap = new HashMap(20);
        colors = colorMap;
        // In every entry, the first three floats equal the key's byte pairs divided by 255 and
        // rounded to about three places. Here that is 0x09/255 ≈ 0.035, 0x94/255 ≈ 0.58 and
        // 0xB4/255 ≈ 0.706.
        colorMap.put("#0994B4", new PaletteColor(0.035f, 0.58f, 0.706f, 0.82f, 0.816f, 0.784f, 0.38f, 0.847f, 0.847f));
        // Keys are matched exactly by String.equals. A lookup written with lower-case digits, such
        // as "#41556c", finds no entry and get returns null.
        colors.put("#41556C", new PaletteColor(0.255f, 0.333f, 0.424f, 0.929f, 0.882f, 0.804f, 0.863f, 0.475f, 0.294f));
        colors.put("#369AE8", new PaletteColor(0.212f, 0.604f, 0.91f, 0.882f, 0.878f, 0.749f, 0.475f, 0.851f, 0.925f));
        colors.put("#F4C364", new PaletteColor(0.957f, 0.765f, 0.392f, 0.718f, 0.31f, 0.051f, 0.965f, 0.925f, 0.792f));
        colors.put("#ED9A3D", new PaletteColor(0.929f, 0.604f, 0.239f, 0.976f, 0.882f, 0.741f, 0.624f, 0.239f, 0.039f));
        colors.put("#251A49", new PaletteColor(0.145f, 0.102f, 0.286f, 0.863f, 0.529f, 0.412f, 0.302f, 0.204f, 0.522f));
        colors.put("#85C1BF", new PaletteColor(0.522f, 0.757f, 0.749f, 0.847f, 0.831f, 0.706f, 0.173f, 0.49f, 0.533f));
        colors.put("#CEBCBA", new PaletteColor(0.808f, 0.737f, 0.729f, 0.086f, 0.506f, 0.753f, 0.427f, 0.8f, 0.902f));
        colors.put("#F3963E", new PaletteColor(0.953f, 0.588f, 0.243f, 0.804f, 0.2f, 0.039f, 0.97f, 0.83f, 0.51f));
        colors.put("#97D5D3", new PaletteColor(0.592f, 0.835f, 0.827f, 0.941f, 0.894f, 0.847f, 0.204f, 0.584f, 0.635f));
        colors.put("#71CBE5", new PaletteColor(0.443f, 0.796f, 0.898f, 0.875f, 0.718f, 0.737f, 0.09f, 0.6f, 0.796f));
        colors.put("#E08E3A", new PaletteColor(0.878f, 0.557f, 0.227f, 0.69f, 0.235f, 0.125f, 0.965f, 0.863f, 0.384f));
        colors.put("#CCCFE2", new PaletteColor(0.8f, 0.812f, 0.886f, 0.271f, 0.235f, 0.62f, 0.58f, 0.325f, 0.702f));
        colors.put("#EE3C7D", new PaletteColor(0.933f, 0.235f, 0.49f, 0.984f, 0.753f, 0.808f, 0.945f, 0.459f, 0.631f));
        colors.put("#E0F7F8", new PaletteColor(0.878f, 0.969f, 0.973f, 0.333f, 0.706f, 0.855f, 0.56f, 0.81f, 0.91f));
        colors.put("#D93F1D", new PaletteColor(0.851f, 0.247f, 0.114f, 0.976f, 0.565f, 0.4f, 0.945f, 0.443f, 0.129f));
        colors.put("#0DB0AA", new PaletteColor(0.051f, 0.69f, 0.667f, 0.827f, 0.835f, 0.82f, 0.075f, 0.2f, 0.349f));
        colors.put("#22A1F3", new PaletteColor(0.133f, 0.631f, 0.953f, 0.792f, 0.878f, 0.82f, 0.157f, 0.2f, 0.373f));
        colors.put("#B7CDF9", new PaletteColor(0.718f, 0.804f, 0.976f, 0.298f, 0.588f, 0.961f, 0.882f, 0.396f, 0.682f));
        colors.put("#08C860", new PaletteColor(0.031f, 0.784f, 0.376f, 0.941f, 0.894f, 0.847f, 0.031f, 0.784f, 0.604f));
    }
}
