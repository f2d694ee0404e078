// Stand-in for the maker's miuix margin token, written from its callers in this tree.
package miuix.theme.token;

public class MarginTokens {
    /** Move margins in dp: left, top, right, bottom, one basic unit each. */
    public static final float[] d = {SpacingTokens.d, SpacingTokens.d, SpacingTokens.d, SpacingTokens.d};
}
