// Stand-in for the maker's miuix material style tokens (package kept from its caller), written from its callers in this tree.
package material;

import miuix.theme.token.MaterialDayNightToken;

public class MaterialTokens {
    /** Translucent white by day, translucent black by night. */
    public static final MaterialDayNightToken defaultStyle = new MaterialDayNightToken(0x99FFFFFF, 0x99000000);
}
