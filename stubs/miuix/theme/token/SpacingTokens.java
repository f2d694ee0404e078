// Stand-in for the maker's miuix spacing token, written from its callers in this tree.
package miuix.theme.token;

public class SpacingTokens {
    /** The basic spacing unit in dp, which the callers multiply (e.g. by 3). */
    public static final float d = SizeTokens.tinySize;
}
