/*
 * Holds a fixed catalogue of layered blend definitions. Each GradientToken pairs an array of color
 * ints with an array of blend-mode values of the same length, and may add a second layer with the
 * same shape. The nested Builder fills one token through setFirstLayer and setSecondLayer, then
 * hands it out with build. The static block runs once, when the class is first initialised, and
 * assigns all forty public static tokens. A token built with only setFirstLayer keeps null
 * second-layer fields, and neither setter ever supplies stops.
 */
package miuix.theme.token;

/**
 * A plain mutable holder: all six arrays are public, non-final and start null, so any code can
 * read or replace them. Only callers keep colors and blendModes in step; in the static block each
 * colors array has exactly as many entries as its blendModes array.
 */
public class GradientToken {

    /**
     * Entry i here goes with entry i of blendModes. Every first layer built below has one to three
     * entries.
     */
    public int[] colors;
    /**
     * For each color, in the same order, holds the value field of a BlendMode2 constant.
     */
    public int[] blendModes;
    /**
     * Stays null for every token built below, because setFirstLayer writes null and nothing here
     * sets it otherwise.
     */
    public float[] stops;

    /**
     * The second-layer arrays mirror the first-layer ones. They stay null for tokens whose builder
     * never calls setSecondLayer, such as gradientA.
     */
    public int[] layerColors;
    public int[] layerBlendModes;
    public float[] layerStops;

    /**
     * Twenty upper-case tokens, A through T, all assigned in the static block. They are public and
     * non-final, so any caller can reassign them after that.
     */
    public static GradientToken gradientA;
    public static GradientToken gradientB;
    public static GradientToken gradientC;
    public static GradientToken gradientD;
    public static GradientToken gradientE;
    public static GradientToken gradientF;
    public static GradientToken gradientG;
    public static GradientToken gradientH;
    public static GradientToken gradientI;
    public static GradientToken gradientJ;
    public static GradientToken gradientK;
    public static GradientToken gradientL;
    public static GradientToken gradientM;
    public static GradientToken gradientN;
    public static GradientToken gradientO;
    public static GradientToken gradientP;
    public static GradientToken gradientQ;
    public static GradientToken gradientR;
    public static GradientToken gradientS;
    public static GradientToken gradientT;
    /**
     * Twenty further tokens, LowerG through LowerZ, also assigned in the static block, which sets
     * these before the upper-case ones.
     */
    public static GradientToken gradientLowerG;
    public static GradientToken gradientLowerH;
    public static GradientToken gradientLowerI;
    public static GradientToken gradientLowerJ;
    public static GradientToken gradientLowerK;
    public static GradientToken gradientLowerL;
    public static GradientToken gradientLowerM;
    public static GradientToken gradientLowerN;
    public static GradientToken gradientLowerO;
    public static GradientToken gradientLowerP;
    public static GradientToken gradientLowerQ;
    public static GradientToken gradientLowerR;
    public static GradientToken gradientLowerS;
    public static GradientToken gradientLowerT;
    public static GradientToken gradientLowerU;
    public static GradientToken gradientLowerV;
    public static GradientToken gradientLowerW;
    public static GradientToken gradientLowerX;
    public static GradientToken gradientLowerY;
    public static GradientToken gradientLowerZ;

    /**
     * Each new Builder wraps exactly one GradientToken. Every setter returns this, so calls can be
     * chained before build.
     */
    public static class Builder {

        /**
         * Created along with the builder and changed in place by the setters; it is the only token
         * this builder ever returns.
         */
        private final GradientToken gradient = new GradientToken();

        // Sets the first layer's colors and blend modes; stops are cleared.
        public Builder setFirstLayer(int[] colors, int[] blendModes) {
            // The caller's arrays are stored by reference, so changing them afterwards changes
            // this token too. Calling setFirstLayer twice keeps only the second pair.
            this.gradient.colors = colors;
            this.gradient.blendModes = blendModes;
            this.gradient.stops = null;
            return this;
        }

        // Sets the second layer's colors and blend modes; stops are cleared.
        public Builder setSecondLayer(int[] colors, int[] blendModes) {
            // Stores references the same way as the first layer; a later call replaces an earlier
            // one rather than adding to it.
            this.gradient.layerColors = colors;
            this.gradient.layerBlendModes = blendModes;
            this.gradient.layerStops = null;
            return this;
        }

        /**
         * Returns the same instance on every call, not a copy, so a setter called after build also
         * changes any token already handed out.
         */
        public GradientToken build() {
            return gradient;
        }
    }

    // --- Static Initializer ---
    static {
        // LowerG through LowerN come in pairs that share one color value and differ only in
        // whether the mode is PLUS_DARKER or PLUS_LIGHTER; for example, LowerG and LowerH both use
        // 1001501105.
        gradientLowerG = new Builder()
                .setFirstLayer(new int[]{1001501105}, new int[]{BlendMode2.PLUS_DARKER.value})
                .build();

        gradientLowerH = new Builder()
                .setFirstLayer(new int[]{1001501105}, new int[]{BlendMode2.PLUS_LIGHTER.value})
                .build();

        // The order within the pair flips here: LowerI takes PLUS_LIGHTER and LowerJ takes
        // PLUS_DARKER, the reverse of LowerG and LowerH.
        gradientLowerI = new Builder()
                .setFirstLayer(new int[]{-2137483112}, new int[]{BlendMode2.PLUS_LIGHTER.value})
                .build();

        gradientLowerJ = new Builder()
                .setFirstLayer(new int[]{-2137483112}, new int[]{BlendMode2.PLUS_DARKER.value})
                .build();

        gradientLowerK = new Builder()
                .setFirstLayer(new int[]{-1281845096}, new int[]{BlendMode2.PLUS_LIGHTER.value})
                .build();

        gradientLowerL = new Builder()
                .setFirstLayer(new int[]{-1281845096}, new int[]{BlendMode2.PLUS_DARKER.value})
                .build();

        gradientLowerM = new Builder()
                .setFirstLayer(new int[]{-6776680}, new int[]{BlendMode2.PLUS_LIGHTER.value})
                .build();

        gradientLowerN = new Builder()
                .setFirstLayer(new int[]{-6776680}, new int[]{BlendMode2.PLUS_DARKER.value})
                .build();

        // From LowerO on, layers carry two or three entries, paired by position: colors[0] with
        // blendModes[0], colors[1] with blendModes[1], and so on.
        gradientLowerO = new Builder()
                .setFirstLayer(new int[]{-6579301, 268435455}, new int[]{BlendMode2.COLOR_DODGE.value, BlendMode2.PLUS_LIGHTER.value})
                .build();

        // Every three-entry layer in this block, in either the first or the second layer, ends
        // with SRC_OVER.
        gradientLowerP = new Builder()
                .setFirstLayer(new int[]{-2140772762, 653390321, 449958353}, new int[]{BlendMode2.OVERLAY.value, BlendMode2.COLOR_DODGE.value, BlendMode2.SRC_OVER.value})
                .build();

        gradientLowerQ = new Builder()
                .setFirstLayer(new int[]{-942879540, 777146962}, new int[]{BlendMode2.COLOR_BURN.value, BlendMode2.SRC_OVER.value})
                .build();

        // LowerR is the only token here that uses SOFT_LIGHT.
        gradientLowerR = new Builder()
                .setFirstLayer(new int[]{-1719697537, -2130772226}, new int[]{BlendMode2.OVERLAY.value, BlendMode2.SOFT_LIGHT.value})
                .build();

        // First token with a second layer. Its first layer has two entries and its second has
        // three, a shape shared by LowerT, LowerX, LowerY, C, H and O.
        gradientLowerS = new Builder()
                .setFirstLayer(new int[]{442918502, 861427800}, new int[]{BlendMode2.COLOR_BURN.value, BlendMode2.PLUS_DARKER.value})
                .setSecondLayer(new int[]{694576742, 1293687836, 436207616}, new int[]{BlendMode2.COLOR_BURN.value, BlendMode2.OVERLAY.value, BlendMode2.SRC_OVER.value})
                .build();

        gradientLowerT = new Builder()
                .setFirstLayer(new int[]{-2052675930, 486539263}, new int[]{BlendMode2.OVERLAY.value, BlendMode2.PLUS_LIGHTER.value})
                .setSecondLayer(new int[]{-1720355467, 1640022208, 1493172224}, new int[]{BlendMode2.OVERLAY.value, BlendMode2.COLOR_BURN.value, BlendMode2.SRC_OVER.value})
                .build();

        gradientLowerU = new Builder()
                .setFirstLayer(new int[]{1879048192, 335544320}, new int[]{BlendMode2.OVERLAY.value, BlendMode2.SRC_OVER.value})
                .build();

        gradientLowerV = new Builder()
                .setFirstLayer(new int[]{-428575628, -1722658222, 869388753}, new int[]{BlendMode2.OVERLAY.value, BlendMode2.COLOR_DODGE.value, BlendMode2.SRC_OVER.value})
                .build();

        gradientLowerW = new Builder()
                .setFirstLayer(new int[]{1719105399, 863270004, 855638016}, new int[]{BlendMode2.COLOR_BURN.value, BlendMode2.OVERLAY.value, BlendMode2.SRC_OVER.value})
                .build();

        gradientLowerX = new Builder()
                .setFirstLayer(new int[]{1301254031, 1807794368}, new int[]{BlendMode2.PLUS_LIGHTER.value, BlendMode2.COLOR_DODGE.value})
                .setSecondLayer(new int[]{1305464783, 1388166589, 1895167477}, new int[]{BlendMode2.COLOR_DODGE.value, BlendMode2.OVERLAY.value, BlendMode2.SRC_OVER.value})
                .build();

        // LowerY pairs 1640022208 with COLOR_BURN in both layers, and its second layer ends with
        // the same 1493172224 / SRC_OVER entry as LowerT's.
        gradientLowerY = new Builder()
                .setFirstLayer(new int[]{1718973813, 1640022208}, new int[]{BlendMode2.PLUS_DARKER.value, BlendMode2.COLOR_BURN.value})
                .setSecondLayer(new int[]{1299543413, 1640022208, 1493172224}, new int[]{BlendMode2.OVERLAY.value, BlendMode2.COLOR_BURN.value, BlendMode2.SRC_OVER.value})
                .build();

        // LowerZ is the only Lower token with three entries in both layers; its second layer
        // repeats the value -855638017 that opens its first layer.
        gradientLowerZ = new Builder()
                .setFirstLayer(new int[]{-855638017, 1593835519, 620756991}, new int[]{BlendMode2.COLOR_BURN.value, BlendMode2.PLUS_LIGHTER.value, BlendMode2.SRC_OVER.value})
                .setSecondLayer(new int[]{-855638017, -855638017, 1811939327}, new int[]{BlendMode2.COLOR_BURN.value, BlendMode2.OVERLAY.value, BlendMode2.SRC_OVER.value})
                .build();

        // The upper-case tokens follow. Single-layer ones such as gradientA keep null layerColors,
        // layerBlendModes and layerStops.
        gradientA = new Builder()
                .setFirstLayer(new int[]{-428838800, -871099372}, new int[]{BlendMode2.OVERLAY.value, BlendMode2.SRC_OVER.value})
                .build();

        // gradientB is the only upper-case token with three entries in both layers, and its first
        // layer uses PLUS_LIGHTER twice.
        gradientB = new Builder()
                .setFirstLayer(new int[]{812477805, 1593835519, 1728053247}, new int[]{BlendMode2.PLUS_LIGHTER.value, BlendMode2.PLUS_LIGHTER.value, BlendMode2.SRC_OVER.value})
                .setSecondLayer(new int[]{-1284674195, 1728053247, -1459617793}, new int[]{BlendMode2.COLOR_DODGE.value, BlendMode2.OVERLAY.value, BlendMode2.SRC_OVER.value})
                .build();

        gradientC = new Builder()
                .setFirstLayer(new int[]{-1803715203, 1711276032}, new int[]{BlendMode2.PLUS_DARKER.value, BlendMode2.SRC_OVER.value})
                .setSecondLayer(new int[]{-1552056963, 864520071, 1761607680}, new int[]{BlendMode2.COLOR_BURN.value, BlendMode2.OVERLAY.value, BlendMode2.SRC_OVER.value})
                .build();

        // gradientD is the only token here that uses HARD_LIGHT.
        gradientD = new Builder()
                .setFirstLayer(new int[]{872020473, -1275068417}, new int[]{BlendMode2.OVERLAY.value, BlendMode2.HARD_LIGHT.value})
                .build();

        gradientE = new Builder()
                .setFirstLayer(new int[]{1962934272, 1375731712}, new int[]{BlendMode2.COLOR_BURN.value, BlendMode2.SRC_OVER.value})
                .build();

        gradientF = new Builder()
                .setFirstLayer(new int[]{-1711276033, -1073741825}, new int[]{BlendMode2.OVERLAY.value, BlendMode2.SRC_OVER.value})
                .build();

        gradientG = new Builder()
                .setFirstLayer(new int[]{1291845632, -2146299374}, new int[]{BlendMode2.COLOR_BURN.value, BlendMode2.SRC_OVER.value})
                .build();

        gradientH = new Builder()
                .setFirstLayer(new int[]{1728053247, -1711933963}, new int[]{BlendMode2.PLUS_LIGHTER.value, BlendMode2.SRC_OVER.value})
                .setSecondLayer(new int[]{-2130706433, 1728053247, -1711933963}, new int[]{BlendMode2.OVERLAY.value, BlendMode2.COLOR_DODGE.value, BlendMode2.SRC_OVER.value})
                .build();

        // gradientI, L and M each have a two-entry first layer and a two-entry second layer, and
        // all of those layers start with LUMINOSITY.
        gradientI = new Builder()
                .setFirstLayer(new int[]{-870770407, 1412510001}, new int[]{BlendMode2.LUMINOSITY.value, BlendMode2.PLUS_LIGHTER.value})
                .setSecondLayer(new int[]{-1037687258, 1415733858}, new int[]{BlendMode2.LUMINOSITY.value, BlendMode2.COLOR_DODGE.value})
                .build();

        // gradientJ and gradientK are the only single-entry upper-case tokens, and each uses
        // LUMINOSITY alone.
        gradientJ = new Builder()
                .setFirstLayer(new int[]{261724569}, new int[]{BlendMode2.LUMINOSITY.value})
                .build();

        gradientK = new Builder()
                .setFirstLayer(new int[]{1965500199}, new int[]{BlendMode2.LUMINOSITY.value})
                .build();

        // gradientL opens both layers with 1301714582; gradientM reuses that value only in its
        // first layer.
        gradientL = new Builder()
                .setFirstLayer(new int[]{1301714582, 442918502}, new int[]{BlendMode2.LUMINOSITY.value, BlendMode2.PLUS_DARKER.value})
                .setSecondLayer(new int[]{1301714582, 862348902}, new int[]{BlendMode2.LUMINOSITY.value, BlendMode2.COLOR_BURN.value})
                .build();

        gradientM = new Builder()
                .setFirstLayer(new int[]{1301714582, 436207616}, new int[]{BlendMode2.LUMINOSITY.value, BlendMode2.PLUS_DARKER.value})
                .setSecondLayer(new int[]{864191106, 721420288}, new int[]{BlendMode2.LUMINOSITY.value, BlendMode2.COLOR_BURN.value})
                .build();

        gradientN = new Builder()
                .setFirstLayer(new int[]{-1474355425, -6645094}, new int[]{BlendMode2.LUMINOSITY.value, BlendMode2.OVERLAY.value})
                .build();

        // gradientO opens both layers with 1723052979 under LUMINOSITY, and its second layer adds
        // a third entry using SRC_OVER.
        gradientO = new Builder()
                .setFirstLayer(new int[]{1723052979, -1637456282}, new int[]{BlendMode2.LUMINOSITY.value, BlendMode2.PLUS_DARKER.value})
                .setSecondLayer(new int[]{1723052979, -1634824562, 1577058304}, new int[]{BlendMode2.LUMINOSITY.value, BlendMode2.COLOR_BURN.value, BlendMode2.SRC_OVER.value})
                .build();

        gradientP = new Builder()
                .setFirstLayer(new int[]{-866033311, 1291845632}, new int[]{BlendMode2.LUMINOSITY.value, BlendMode2.COLOR_BURN.value})
                .build();

        // Q and S share the mode order COLOR_DODGE then SRC_OVER, while E, G and T use COLOR_BURN
        // then SRC_OVER.
        gradientQ = new Builder()
                .setFirstLayer(new int[]{-1889443744, -1543503873}, new int[]{BlendMode2.COLOR_DODGE.value, BlendMode2.SRC_OVER.value})
                .build();

        // gradientR is the only single-layer upper-case token with three entries, and SRC_OVER
        // appears in two of them.
        gradientR = new Builder()
                .setFirstLayer(new int[]{1970500467, -1979711488, 184549375}, new int[]{BlendMode2.COLOR_BURN.value, BlendMode2.SRC_OVER.value, BlendMode2.SRC_OVER.value})
                .build();

        gradientS = new Builder()
                .setFirstLayer(new int[]{-1502909589, -856295947}, new int[]{BlendMode2.COLOR_DODGE.value, BlendMode2.SRC_OVER.value})
                .build();

        // Last assignment; once this block finishes, none of the forty static tokens is null.
        gradientT = new Builder()
                .setFirstLayer(new int[]{-2141430692, -1088479457}, new int[]{BlendMode2.COLOR_BURN.value, BlendMode2.SRC_OVER.value})
                .build();
    }
}
