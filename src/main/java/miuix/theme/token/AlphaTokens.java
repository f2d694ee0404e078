/*
 * Two public, mutable static alpha levels: lowAlpha 0.3 and highAlpha 0.6.
 */
package miuix.theme.token;

public abstract class AlphaTokens {
    public static float lowAlpha = 0.3f;
    public static float highAlpha = 0.6f;
}
