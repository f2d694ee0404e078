// Stand-in for the maker's miuix material colour tokens (package kept from its caller), written from its callers in this tree.
package materialtoken;

import miuix.theme.token.MaterialDayNightToken;

public class MaterialColorTokens {
    /** Translucent white by day, translucent black by night. */
    public static final MaterialDayNightToken DEFAULT = new MaterialDayNightToken(0x99FFFFFF, 0x99000000);
}
